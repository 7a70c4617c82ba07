/*
 * Runs the pin editor inside MainActivity under Robolectric and checks what it shows on the plan
 * and what it stores. Each test first writes pins straight into PinRepository with storePin, then
 * signs in and opens the editor. It finds markers by their content description and uses select
 * before acting on a pin's panel. Results are read back from PinRepository, from the pin's images
 * folder on disk and from ShadowToast's latest toast, so each test checks both the screen and the
 * stored data. The @After hook calls SignInService.signOut after every test.
 */
package com.caldato.monasterio

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.test.espresso.Espresso
import androidx.core.view.children
import com.caldato.monasterio.auth.SignInService
import com.caldato.monasterio.models.ImagenData
import com.caldato.monasterio.models.PinData
import com.caldato.monasterio.repository.PinRepository
import com.caldato.monasterio.repository.PlanoRepository
import com.caldato.monasterio.ui.virtualvisit.components.DebugPhotoView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Native graphics mode uses the real drawing stack, so the PNG files written here are real images
 * and views are measured and laid out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PinEditorTest {
    /**
     * Launches MainActivity for each test and gives access to both the Compose tree and the
     * activity, which supplies strings and the window's view tree.
     */
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @After
    fun signOut() = SignInService.signOut()

    /**
     * Resolves a string through the running activity, so expected texts follow the app's current
     * locale instead of being hard-coded copies.
     */
    private fun str(id: Int) = composeRule.activity.getString(id)

    /** Stores a pin of the plan (es/en texts) with one image file in its folder. */
    private fun storePin(id: String, titulo: String, x: Float = 0.5f, y: Float = 0.5f): PinData {
        // The folder is created first because outputStream fails when the parent directory is
        // missing; the deletion test later checks this same folder.
        val file = File(PinRepository.imagesDir(id).apply { mkdirs() }, "foto.png")
        // A 4x4 ARGB bitmap is enough to write a valid PNG; its pixels are never inspected.
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The same file URI goes into both imagenesUris and the detailed image entry, whose title
        // Foto is later used to find the image in the panel.
        val url = Uri.fromFile(file).toString()
        // The returned PinData is ignored by every caller here; tests look pins up again by id.
        return PinRepository.createPin(
            PinData(
                id = id, ubicacion_es = titulo, ubicacion_en = "$titulo EN", area_es = "Zona norte",
                area_en = "North wing", descripcion_es = "Sepulcros reales", descripcion_en = "Royal tombs",
                xRel = x, yRel = y, imagenesUris = listOf(url), imagenesDetalladas = listOf(ImagenData("1", url, "Foto"))
            )
        )
    }

    /**
     * Centre of the marker's bounds in root coordinates; it is compared before and after a move,
     * so both readings must come from the same plan layout.
     */
    private fun pinCenter(titulo: String) =
        composeRule.onNodeWithContentDescription(titulo).fetchSemanticsNode().boundsInRoot.center

    /**
     * Clicking the marker selects the pin; the clock is then advanced 600 ms so any delayed or
     * animated change has run before the panel is asserted.
     */
    private fun select(titulo: String) {
        composeRule.onNodeWithContentDescription(titulo).performClick()
        composeRule.mainClock.advanceTimeBy(600)
        composeRule.waitForIdle()
    }

    /**
     * Depth-first search of the classic view tree: a DebugPhotoView is returned as is, a ViewGroup
     * searches its children in order, and any other view yields null.
     */
    private fun findPhotoView(v: View): DebugPhotoView? =
        v as? DebugPhotoView ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull { findPhotoView(it) }

    @Test
    fun editorShowsStoredPinsAndPanelInCurrentLanguage() {
        storePin("coro", "Coro")
        storePin("sala", "Sala capitular", 0.3f, 0.3f)
        // a pin the plan lists but storage lacks is not shown
        PlanoRepository.setPinOnPlano(PlanoRepository.PLANO_INTERIOR, "perdido", true)
        composeRule.signInAndOpenEditor()

        // Both stored pins get a marker, found by their Spanish titles because the app starts in
        // Spanish.
        composeRule.onNodeWithContentDescription("Coro").assertIsDisplayed()
        composeRule.onNodeWithContentDescription("Sala capitular").assertIsDisplayed()
        // Zero nodes with an empty content description, so every marker drawn on the plan carries
        // a title.
        composeRule.onAllNodesWithContentDescription("").assertCountEquals(0)

        select("Coro")
        // The header combines ubicacion_es and area_es in the form "title (area)".
        composeRule.onNodeWithText("Coro (Zona norte)").assertIsDisplayed()
        composeRule.onNodeWithText("Sepulcros reales").assertIsDisplayed()
        // The English description appears nowhere, so the panel shows only the current language.
        composeRule.onAllNodesWithText("Royal tombs").assertCountEquals(0)
        // The image is found by its title used as content description; assertExists passes even if
        // it is scrolled out of view.
        composeRule.onNodeWithContentDescription("Foto").assertExists()
    }

    @Test
    fun movingPinCancelKeepsItAndConfirmStoresTheNewPlace() {
        storePin("coro", "Coro")
        composeRule.signInAndOpenEditor()
        // Reference position before any move; the final check requires the pin to end up to the
        // right of and below this point.
        val antes = pinCenter("Coro")

        // cancel: the stored place stays
        select("Coro")
        // Move mode shows a separate marker described "Pin en movimiento", which the swipe drags
        // 40 px right and 30 px down from its centre.
        composeRule.onNodeWithContentDescription(str(R.string.move_pin)).performClick()
        composeRule.onNodeWithContentDescription("Pin en movimiento").performTouchInput { swipe(center, center + Offset(40f, 30f)) }
        composeRule.onNodeWithContentDescription("Cancelar movimiento").performClick()
        composeRule.waitForIdle()
        assertEquals(str(R.string.move_cancelled), ShadowToast.getTextOfLatestToast())
        // xRel is still the 0.5 that storePin wrote, within 0.0001, so the drag was discarded on
        // cancel.
        assertEquals(0.5f, PinRepository.getPinById("coro")!!.xRel, 0.0001f)

        // confirm: the new place is stored and shown again after leaving the editor
        composeRule.onNodeWithContentDescription(str(R.string.move_pin)).performClick()
        composeRule.onNodeWithContentDescription("Pin en movimiento").performTouchInput { swipe(center, center + Offset(40f, 30f)) }
        // Where the marker was dropped, read before confirming; after leaving and re-entering the
        // editor the stored pin must be drawn within 1 px of this point.
        val soltado = pinCenter("Pin en movimiento")
        composeRule.onNodeWithContentDescription("Confirmar movimiento").performClick()
        composeRule.waitForIdle()
        assertEquals(str(R.string.pin_moved_success), ShadowToast.getTextOfLatestToast())
        val movido = PinRepository.getPinById("coro")!!
        // Only the direction is checked, because the relative shift produced by 40x30 px depends
        // on the scale at which the plan is displayed.
        assertTrue(movido.xRel > 0.5f && movido.yRel > 0.5f)

        // the editor is full screen: leave through its manual button and come back
        composeRule.onNodeWithContentDescription(str(R.string.menu_manual_usuario)).performClick()
        composeRule.waitForIdle()
        // Back from the manual re-enters the editor, so the position checks that follow see the
        // stored place, not the marker left over from the drag.
        Espresso.pressBack()
        composeRule.waitForEditor()
        val despues = pinCenter("Coro")
        assertTrue(despues.x > antes.x && despues.y > antes.y)
        // The 1 px tolerance allows for rounding when the drop point is converted to relative
        // coordinates and back to screen pixels.
        assertEquals(soltado.x, despues.x, 1f)
        assertEquals(soltado.y, despues.y, 1f)
    }

    @Test
    fun deletingAfterConfirmationRemovesPinAndItsImages() {
        storePin("coro", "Coro")
        storePin("sala", "Sala capitular", 0.3f, 0.3f)
        composeRule.signInAndOpenEditor()

        select("Coro")
        // The delete icon only opens a confirmation; nothing is removed until the dialog's
        // delete_pin text is clicked.
        composeRule.onNodeWithContentDescription(str(R.string.delete_pin_cd)).performClick()
        composeRule.onNodeWithText(str(R.string.delete_pin)).performClick()
        composeRule.waitForIdle()

        assertEquals(str(R.string.pin_deleted_success), ShadowToast.getTextOfLatestToast())
        assertNull(PinRepository.getPinById("coro"))
        // The pin's images folder is removed along with the pin, while the other pin's folder
        // stays, so removal applies to a single id.
        assertFalse(PinRepository.imagesDir("coro").exists())
        assertTrue(PinRepository.imagesDir("sala").exists())
        composeRule.onAllNodesWithContentDescription("Coro").assertCountEquals(0)
        composeRule.onNodeWithContentDescription("Sala capitular").assertIsDisplayed()
    }

    @Test
    fun manualOpensFromTheDrawerAndToolbarResetAndLockShowToasts() {
        composeRule.signIn()
        composeRule.drawerTo(R.string.menu_manual_usuario)
        // Robolectric's PdfRenderer cannot render: the viewer shows its error instead of pages, without crashing
        composeRule.waitUntil(10_000) {
            composeRule.onAllNodesWithText(str(R.string.error_loading_pdf)).fetchSemanticsNodes().isNotEmpty()
        }

        // Back closes the manual before the drawer is used again to reach the editor.
        Espresso.pressBack()
        composeRule.drawerTo(R.string.edit_pins)
        composeRule.waitForEditor()
        // Readjust and lock are toolbar buttons checked only through their toasts; the lock toast
        // repeats the button's own lock_edition text.
        composeRule.onNodeWithContentDescription(str(R.string.readjust)).performClick()
        assertEquals(str(R.string.map_reset_success), ShadowToast.getTextOfLatestToast())
        composeRule.onNodeWithContentDescription(str(R.string.lock_edition)).performClick()
        assertEquals(str(R.string.lock_edition), ShadowToast.getTextOfLatestToast())
    }

    /** Only points on the drawn plan have plan coordinates. */
    @Test
    fun normalizedCoordsOnlyInsideTheDrawnPlan() {
        composeRule.signInAndOpenEditor()
        // DebugPhotoView is a classic View inside the Compose screen, so it is reached through the
        // window's decor view and not through semantics.
        val vista = findPhotoView(composeRule.activity.window.decorView)!!
        // displayRect is where the plan image is drawn; its centre must map to (0.5, 0.5) within
        // 0.01.
        val rect = vista.displayRect
        val centro = vista.getNormalizedImageCoords(rect.centerX(), rect.centerY())
        assertNotNull(centro)
        assertEquals(0.5f, centro!!.x, 0.01f)
        assertEquals(0.5f, centro.y, 0.01f)
        // One pixel left of the drawn image, and below, one pixel past its bottom, both lie
        // outside the plan and must give null rather than a coordinate clamped to the edge.
        assertNull(vista.getNormalizedImageCoords(rect.left - 1f, rect.centerY()))
        assertNull(vista.getNormalizedImageCoords(rect.centerX(), rect.bottom + 1f))
    }
}

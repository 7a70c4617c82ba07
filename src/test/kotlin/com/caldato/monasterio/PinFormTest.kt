/*
 * Drives the new-pin and edit-pin forms of the editor in MainActivity under Robolectric and checks
 * what reaches PinRepository and app storage. System pickers are answered by pick, which takes the
 * intent the activity started for a result from its Robolectric shadow and returns RESULT_OK with
 * a PNG that picture writes to the cache folder. The tests follow the form's gating rules:
 * location, Spanish description and a titled, tagged image enable creation, and the pin is then
 * confirmed in place on the plan. Stored fields, copied files and the latest toast are asserted
 * afterwards, and every test signs out in @After.
 */
package com.caldato.monasterio

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.caldato.monasterio.auth.SignInService
import com.caldato.monasterio.models.ImagenData
import com.caldato.monasterio.models.PinData
import com.caldato.monasterio.repository.PinRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Native graphics lets the picked files be real encoded PNGs and gives the form real layout sizes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp") // the whole drawer and form fit
class PinFormTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @After
    fun signOut() = SignInService.signOut()

    private fun str(id: Int) = composeRule.activity.getString(id)

    /**
     * Scrolls the node into view before clicking so entries below the visible part of the form or
     * drawer can be used; the text must match exactly one node.
     */
    private fun click(text: String) = composeRule.onNodeWithText(text).performScrollTo().performClick()

    /** A PNG file of the test's own, as the system picker would hand it over. */
    private fun picture(name: String): Uri {
        // Written to the activity's cache folder, outside any pin folder, so the check that copies
        // land in imagesDir(pin.id) can tell a copy apart from its source.
        val file = File(composeRule.activity.cacheDir, name)
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    /** Answers the system picker that the button [label] opened with [uri]. */
    private fun pick(label: String, uri: Uri) {
        // The click must start an activity for result; nextStartedActivityForResult then returns
        // that request so the result is delivered back to it.
        click(label)
        composeRule.waitForIdle()
        val shadow = shadowOf(composeRule.activity)
        // Delivers RESULT_OK with the URI as the intent's data, as a picker does when the user
        // makes a choice.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        composeRule.waitForIdle()
    }

    private fun createButton() = composeRule.onNodeWithContentDescription(str(R.string.pin_create))

    /**
     * Opens the location section, picks the choir location and types the Spanish description into
     * the field labelled with the lang_es text.
     */
    private fun fillLocationAndDescription() {
        click(str(R.string.location_data))
        composeRule.onNodeWithText(str(R.string.loc_coro)).performClick()
        composeRule.onNodeWithText(str(R.string.lang_es)).performScrollTo().performTextInput("Sillería del coro")
    }

    @Test
    fun newPinIsPlacedStoredWithItsImagesAndShownOnTheMap() {
        composeRule.signInAndOpenEditor()
        composeRule.onNodeWithContentDescription(str(R.string.create_pin)).performClick()
        composeRule.waitForIdle()
        fillLocationAndDescription()
        val foto = picture("foto.png")
        pick(str(R.string.image_add), foto)
        click(str(R.string.tag_escultura))
        composeRule.onNodeWithText(str(R.string.hint_es_required)).performTextInput("Sillería")
        click(str(R.string.img_btn_save))
        // vista.png has the same 4x4 pixels as foto.png, which is why the byte comparison below
        // can use foto's bytes for both copies.
        pick(str(R.string.img360_add), picture("vista.png"))

        // Create does not store the pin at once: the flow moves on to placing it, and the test
        // waits up to 5 s for the confirm button to appear.
        createButton().assertIsEnabled().performClick()
        composeRule.waitUntil(5_000) { composeRule.onAllNodesWithContentDescription("Confirmar movimiento").fetchSemanticsNodes().isNotEmpty() }
        composeRule.onNodeWithContentDescription("Confirmar movimiento").performClick()
        composeRule.waitForIdle()

        // single() fails if zero pins or more than one were stored.
        val pin = PinRepository.getAllPins().single()
        assertEquals(str(R.string.loc_coro), pin.ubicacion_es)
        // Choosing loc_coro also fills ubicacion_en with Choir and area_es with area_church,
        // although neither was typed.
        assertEquals("Choir", pin.ubicacion_en)
        assertEquals(str(R.string.area_church), pin.area_es)
        assertEquals("Sillería del coro", pin.descripcion_es)
        // The pin was confirmed without dragging and must sit within 0.05 of the plan centre on
        // both axes.
        assertEquals(0.5f, pin.xRel, 0.05f)
        assertEquals(0.5f, pin.yRel, 0.05f)
        val imagen = pin.imagenesDetalladas.single()
        // imagenesUris holds exactly the detailed image's URL, so the two lists agree.
        assertEquals(listOf(imagen.url), pin.imagenesUris)
        // The title comes from the hint_es_required field and the tag is stored as the upper-case
        // type ESCULTURA.
        assertEquals("Sillería" to "ESCULTURA", imagen.titulo to imagen.tipo)
        // images were copied into the pin's folder of app storage
        for (url in listOf(imagen.url, pin.vista360Url!!)) {
            // Each stored URL is a file URI; the parent of its path must be the pin's own folder,
            // and the bytes must equal the picked file's.
            val copia = File(Uri.parse(url).path!!)
            assertEquals(PinRepository.imagesDir(pin.id), copia.parentFile)
            assertTrue(copia.readBytes().contentEquals(File(foto.path!!).readBytes()))
        }
        assertEquals(str(R.string.pin_created_success), ShadowToast.getTextOfLatestToast())
        composeRule.onNodeWithContentDescription(str(R.string.loc_coro)).assertExists()
    }

    @Test
    fun createStaysDisabledUntilEveryFieldAndImageTagIsThere() {
        composeRule.signInAndOpenEditor()
        composeRule.onNodeWithContentDescription(str(R.string.create_pin)).performClick()
        composeRule.waitForIdle()
        createButton().assertIsNotEnabled()
        fillLocationAndDescription()
        // Location and description alone still leave create disabled.
        createButton().assertIsNotEnabled() // no image yet

        pick(str(R.string.image_add), picture("foto.png"))
        composeRule.onNodeWithText(str(R.string.hint_es_required)).performTextInput("Sillería")
        // The image dialog's save stays disabled while the image has a title but no tag.
        composeRule.onNodeWithText(str(R.string.img_btn_save)).assertIsNotEnabled() // no tag
        click(str(R.string.tag_pintura))
        click(str(R.string.img_btn_save))
        createButton().assertIsEnabled()
    }

    @Test
    fun backOnNonEmptyFormAsksBeforeLeaving() {
        composeRule.signInAndOpenEditor()
        val nuevo = composeRule.onNodeWithContentDescription(str(R.string.create_pin))
        nuevo.performClick()
        // an empty form is left at once
        composeRule.onNodeWithContentDescription(str(R.string.back_button)).performClick()
        composeRule.waitForIdle()
        // The readjust button belongs to the editor, so finding it shows the form was left.
        composeRule.onNodeWithContentDescription(str(R.string.readjust)).assertExists()

        nuevo.performClick()
        composeRule.onNodeWithText(str(R.string.lang_es)).performTextInput("Algo")
        composeRule.onNodeWithContentDescription(str(R.string.back_button)).performClick()
        // Typed text makes the form non-empty, so back now asks for confirmation instead of
        // leaving.
        composeRule.onNodeWithText(str(R.string.alert_create_message)).assertExists()
        composeRule.onNodeWithText(str(R.string.alert_cancel)).performClick()
        // Cancel in the dialog keeps the form open with its text intact.
        composeRule.onNodeWithText("Algo").assertExists()

        composeRule.onNodeWithContentDescription(str(R.string.back_button)).performClick()
        // The leave button is matched by its literal text "Salir".
        composeRule.onNodeWithText("Salir").performClick()
        composeRule.waitForIdle()
        composeRule.onNodeWithContentDescription(str(R.string.readjust)).assertExists()
    }

    @Test
    fun editingDescriptionNeedsTaggedImagesAndSavesThePin() {
        val file = File(PinRepository.imagesDir("coro").apply { mkdirs() }, "foto.png")
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val url = Uri.fromFile(file).toString()
        // its image has no tag
        PinRepository.createPin(
            PinData(
                id = "coro", ubicacion_es = "Coro", area_es = "Iglesia", descripcion_es = "Antes",
                xRel = 0.5f, yRel = 0.5f, imagenesUris = listOf(url), imagenesDetalladas = listOf(ImagenData("1", url, "Foto"))
            )
        )
        composeRule.signInAndOpenEditor()
        composeRule.onNodeWithContentDescription("Coro").performClick()
        // The same 600 ms wait as selecting in the editor, so the panel is ready before edit_pin
        // is clicked.
        composeRule.mainClock.advanceTimeBy(600)
        composeRule.onNodeWithContentDescription(str(R.string.edit_pin)).performClick()
        composeRule.waitForIdle()

        val guardar = composeRule.onNodeWithContentDescription(str(R.string.pin_update))
        guardar.assertIsNotEnabled() // nothing changed
        // The text is inserted before the existing one: "Después " followed by "Antes" gives the
        // "Después Antes" asserted below.
        composeRule.onNodeWithText("Antes").performTextInput("Después ")
        guardar.assertIsNotEnabled() // the image has no tag
        // Opens the untagged image by its title so a tag can be chosen.
        composeRule.onNodeWithContentDescription("Foto").performScrollTo().performClick()
        click(str(R.string.tag_arquitectura))
        click(str(R.string.img_btn_save))
        guardar.assertIsEnabled().performClick()
        composeRule.waitForIdle()

        val pin = PinRepository.getPinById("coro")!!
        assertEquals("Después Antes", pin.descripcion_es)
        // Editing keeps the existing image URL as it was.
        assertEquals(listOf(url), pin.imagenesUris)
        assertEquals("ARQUITECTURA", pin.imagenesDetalladas.single().tipo)
        assertEquals(str(R.string.pin_updated_success), ShadowToast.getTextOfLatestToast())
    }
}

/*
 * Follows a visitor from the drawer into the virtual visit: tapping a pin on the plan opens its
 * detail, and the detail opens a 360 view or a message and plays narration through
 * AudioPlayerManager. claustro builds the pin, with panorama writing a two-colour PNG and audio
 * building file URIs whose files are never written. The @Before hook makes ShadowMediaPlayer
 * accept any source. The panorama is checked by drawing PanoramaView and sampling one pixel near
 * its left edge. Audio is checked through AudioPlayerManager's state flow, its private mediaPlayer
 * field read by reflection, and that player's shadow data source.
 */
package com.caldato.monasterio

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.core.view.children
import com.caldato.monasterio.models.PinData
import com.caldato.monasterio.repository.PinRepository
import com.caldato.monasterio.ui.screens.PanoramaView
import com.caldato.monasterio.utils.AudioPlayerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VirtualVisitTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter rather than a stored value, so it reads the rule's current activity, including one
     * recreated after a language change.
     */
    private val act get() = composeRule.activity
    private fun str(id: Int) = act.getString(id)
    /**
     * Only builds a URI under files/audio; no file is written there.
     */
    private fun audio(name: String) = Uri.fromFile(File(act.filesDir, "audio/$name")).toString()

    /** Claustro: es/en titles, a Spanish-only area and description, a 360 image and two narrations. */
    private fun claustro() = PinData(
        id = "claustro", ubicacion_es = "Claustro", ubicacion_en = "Cloister", area_es = "Planta baja",
        descripcion_es = "Galerías del siglo XIII", descripcion_en = "", xRel = 0.5f, yRel = 0.5f,
        vista360Url = panorama(), audioUrl_es = audio("es.mp3"), audioUrl_en = audio("en.mp3")
    )

    @Before
    fun media() {
        // Every data source reports a 100,000 ms duration and no preparation delay, so the player
        // can prepare and start on URIs with no file behind them.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100_000, 0) }
    }

    /** A 20x10 equirectangular PNG in the app's files: left half red, right half blue. */
    private fun panorama(): String {
        val bmp = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)
        for (x in 0 until 20) for (y in 0 until 10) bmp.setPixel(x, y, if (x < 10) Color.RED else Color.BLUE)
        // A fixed file name, so each call to claustro overwrites the same file.
        val file = File(act.filesDir, "claustro360.png")
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file).toString()
    }

    /** Drawer → virtual visit → tap the pin described [titulo] on the plan. */
    private fun openPin(titulo: String) {
        composeRule.onNodeWithContentDescription(str(R.string.navigation_drawer_open)).performClick()
        composeRule.onNodeWithText(str(R.string.virtual_visit)).performClick()
        // Waits up to 5 s for a marker with the title to appear on the plan before clicking it.
        composeRule.waitUntil(5_000) {
            composeRule.onAllNodesWithContentDescription(titulo).fetchSemanticsNodes().isNotEmpty()
        }
        composeRule.onNodeWithContentDescription(titulo).performClick()
        composeRule.waitForIdle()
    }

    /**
     * Same depth-first search as in the editor tests: the first PanoramaView in the view tree, or
     * null.
     */
    private fun findPanorama(v: View): PanoramaView? =
        v as? PanoramaView ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull { findPanorama(it) }

    private fun panoramaView(): PanoramaView {
        // Waits up to 10 s until the view exists and has a non-zero width, since leftColour draws
        // into a bitmap of the view's size.
        composeRule.waitUntil(10_000) { findPanorama(act.window.decorView)?.let { it.width > 0 } == true }
        return findPanorama(act.window.decorView)!!
    }

    /** The colour the view draws near its left edge, half way down. */
    private fun leftColour(v: View): Int {
        // Draws the whole view and samples pixel (2, height / 2); for a 600 px tall view that is
        // (2, 300).
        val out = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(out))
        return out.getPixel(2, v.height / 2)
    }

    /**
     * get(null) reads a static field; the cast fails if the manager has no player yet.
     */
    private fun player() = AudioPlayerManager::class.java.getDeclaredField("mediaPlayer")
        .apply { isAccessible = true }.get(null) as MediaPlayer

    private fun assertPlaying(url: String) {
        assertTrue(AudioPlayerManager.isPlaying().value)
        assertTrue(player().isPlaying)
        // toDataSource builds the same key ShadowMediaPlayer records, so equal values mean the
        // player was given the expected URL.
        assertEquals(DataSource.toDataSource(act, Uri.parse(url)), shadowOf(player()).dataSource)
    }

    @Test
    fun pinOnPlanOpensDetailThen360WithPanningAndNarration() {
        PinRepository.createPin(claustro())
        openPin("Claustro")
        composeRule.onNodeWithText("Claustro (Planta baja)").assertIsDisplayed()
        composeRule.onNodeWithText("Galerías del siglo XIII").assertIsDisplayed()

        composeRule.onNodeWithText(str(R.string.see_360)).performClick()
        val view = panoramaView()
        // Before any drag, the left edge shows the image's red half.
        assertEquals(Color.RED, leftColour(view))
        // dragging right past the image's left edge wraps round to its right (blue) half
        composeRule.onRoot().performTouchInput { swipe(center, center + Offset(100f, 0f)) }
        composeRule.waitForIdle()
        assertEquals(Color.BLUE, leftColour(view))

        // the Spanish narration: play, pause, resume
        composeRule.onNodeWithContentDescription("Audio").performClick()
        assertPlaying(audio("es.mp3"))
        composeRule.onNodeWithContentDescription("Audio").performClick()
        assertFalse(AudioPlayerManager.isPlaying().value)
        assertFalse(player().isPlaying)
        composeRule.onNodeWithContentDescription("Audio").performClick()
        assertPlaying(audio("es.mp3"))

        // leaving the screen pauses it
        composeRule.onNodeWithContentDescription("Volver").performClick()
        composeRule.waitForIdle()
        composeRule.onNodeWithText("Claustro (Planta baja)").assertIsDisplayed()
        assertFalse(AudioPlayerManager.isPlaying().value)
        assertFalse(player().isPlaying)
    }

    @Test
    fun pinWithout360ImageShowsMessageAndNarrationFallsBackToEnglish() {
        // No 360 image and an empty Spanish audio URL, so neither Spanish resource is available.
        PinRepository.createPin(claustro().copy(vista360Url = null, audioUrl_es = ""))
        openPin("Claustro")
        composeRule.onNodeWithText(str(R.string.see_360)).performClick()
        composeRule.waitForIdle()

        composeRule.onNodeWithText("No se encontró imagen 360 para este elemento.").assertIsDisplayed()
        // With the image missing, no PanoramaView is created at all.
        assertTrue(findPanorama(act.window.decorView) == null)
        composeRule.onNodeWithContentDescription("Audio").performClick()
        // With audioUrl_es blank, the button plays the English narration.
        assertPlaying(audio("en.mp3"))
    }

    @Test
    fun detailInEnglishFallsBackToSpanishForBlankFields() {
        composeRule.onNodeWithContentDescription("Cambiar idioma").performClick()
        composeRule.onNodeWithText(str(R.string.lang_en)).performClick()
        composeRule.waitForIdle()
        PinRepository.createPin(claustro())

        // Once the app is in English, the marker is found by its English title.
        openPin("Cloister")
        // claustro sets no area_en and an empty descripcion_en; the detail shows the Spanish
        // values for both.
        composeRule.onNodeWithText("Cloister (Planta baja)").assertIsDisplayed()
        composeRule.onNodeWithText("Galerías del siglo XIII").assertIsDisplayed()
    }
}

/*
 * Checks the app shell around its screens: the start language and home title, the navigation
 * drawer, the language and font-size changes that recreate the activity, the drawer entries tied
 * to sign-in, and that the committed R class matches the packaged resources. Expected texts come
 * from str, either through the running activity or, given a language code, through a context built
 * for that locale, so a test knows both the Spanish and English forms whatever the current locale
 * is. shown looks at every node carrying a text because the drawer keeps its items in the tree
 * while closed. Each test signs out in @After.
 */
package com.caldato.monasterio

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.res.Configuration
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.caldato.monasterio.auth.SignInService
import com.caldato.monasterio.utils.FontSize
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShellTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @After
    fun signOut() = SignInService.signOut()

    private fun str(id: Int) = composeRule.activity.getString(id)

    /** The string in [language], read from a context with that locale (not from the activity). */
    private fun str(id: Int, language: String): String {
        // Copies the activity's configuration and changes only the locale, so other qualifiers
        // still select the same resources.
        val config = Configuration(composeRule.activity.resources.configuration)
        config.setLocale(Locale(language))
        return composeRule.activity.createConfigurationContext(config).getString(id)
    }

    private fun openDrawer() {
        composeRule.onNodeWithContentDescription(str(R.string.navigation_drawer_open)).performClick()
        composeRule.waitForIdle()
    }

    /** Scrolls the open drawer to the entry with the string [id] and clicks it. */
    private fun clickDrawerEntry(id: Int) {
        composeRule.onNodeWithText(str(id)).performScrollTo().performClick()
        composeRule.waitForIdle()
    }

    /** True when one of the nodes with [text] is on screen (a closed drawer keeps its items off screen). */
    private fun shown(text: String): Boolean {
        val nodes = composeRule.onAllNodesWithText(text)
        // False when no node has the text; otherwise true as soon as any one of the matching nodes
        // passes isDisplayed.
        return (0 until nodes.fetchSemanticsNodes().size).any { nodes[it].isDisplayed() }
    }

    /** Saves what the window shows to target/screenshots/NAME.png (the README's start command). */
    private fun saveScreenshot(name: String) {
        val view = composeRule.activity.window.decorView
        // The bitmap takes the decor view's size, so the window must already be laid out;
        // createBitmap throws for a zero width or height.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the test process's working directory; missing parent folders are
        // created.
        val file = File("target/screenshots/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun startsInSpanishOnHomeAndDrawerOpensAndCloses() {
        // Robolectric's device is en-US: with no saved language the app is still Spanish
        val titulo = str(R.string.title_inicio, "es")
        // Guard for the check below: if both locales gave the same title, seeing it would not
        // prove the app is in Spanish.
        assertNotEquals(str(R.string.title_inicio, "en"), titulo)
        assertTrue(shown(titulo))
        // The close button is in the tree but not displayed while the drawer is closed.
        composeRule.onNodeWithContentDescription(str(R.string.close)).assertIsNotDisplayed()
        saveScreenshot("start")

        openDrawer()
        composeRule.onNodeWithContentDescription(str(R.string.close)).assertIsDisplayed()
        composeRule.onNodeWithText(str(R.string.virtual_visit)).assertIsDisplayed()

        // the drawer's close button closes it
        composeRule.onNodeWithContentDescription(str(R.string.close)).performClick()
        composeRule.waitForIdle()
        composeRule.onNodeWithContentDescription(str(R.string.close)).assertIsNotDisplayed()
    }

    /** The committed R.java agrees with the resource table for every shipped resource. */
    @Test
    fun committedRIdsMatchResourceTable() {
        val res = composeRule.activity.resources
        val pkg = composeRule.activity.packageName
        var checked = 0
        for (type in R::class.java.declaredClasses) {
            for (field in type.declaredFields) {
                // Reads the field's static id value; no instance is needed.
                val id = field.getInt(null)
                // a style "A.B_C" is the field A_B_C: also accept the name found at the id
                val byName = res.getIdentifier(field.name, type.simpleName, pkg).takeIf { it != 0 }
                    ?: id.takeIf {
                        // Resource lookups throw for an id with no entry, which runCatching turns
                        // into false, so the field is skipped by continue.
                        runCatching {
                            // Example: a style entry A.B_C is the field A_B_C, so replacing dots
                            // with underscores makes the entry name equal the field name.
                            res.getResourceTypeName(id) == type.simpleName &&
                                res.getResourceEntryName(id).replace('.', '_') == field.name
                        }.getOrDefault(false)
                    }
                    ?: continue // not shipped
                // The message names the field; an id that differs from the packaged one fails
                // here.
                assertEquals("R.${type.simpleName}.${field.name}", byName, id)
                checked++
            }
        }
        // More than 150 matching fields must have been checked, so a loop that skipped nearly
        // everything still fails.
        assertTrue("checked $checked", checked > 150)
        // Spot-checks one known id for each of four resource types through its entry name.
        assertEquals("app_name", res.getResourceEntryName(R.string.app_name))
        assertEquals("huelgas_inicio", res.getResourceEntryName(R.drawable.huelgas_inicio))
        assertEquals("clues", res.getResourceEntryName(R.array.clues))
        assertEquals("juego", res.getResourceEntryName(R.raw.juego))
    }

    @Test
    fun choosingEnglishInFlagMenuShowsEnglishAfterRecreate() {
        val english = str(R.string.title_inicio, "en")
        // The flag menu is found by its Spanish description because the app starts in Spanish.
        composeRule.onNodeWithContentDescription("Cambiar idioma").performClick()
        composeRule.onNodeWithText(str(R.string.lang_en)).performClick()
        composeRule.waitForIdle()

        assertTrue(shown(english))
        // After recreation the activity's own resources and configuration are English, not just
        // the visible text.
        assertEquals(english, composeRule.activity.getString(R.string.title_inicio))
        assertEquals("en", composeRule.activity.resources.configuration.locales[0].language)
    }

    @Test
    fun chosenFontSizeIsAppliedAfterRecreate() {
        openDrawer()
        clickDrawerEntry(R.string.menu_settings)
        val titulo = str(R.string.font_size_select)
        // Pixel height of the title node before the change; a larger font scale must make it
        // taller.
        val alturaAntes = composeRule.onNodeWithText(titulo).fetchSemanticsNode().size.height

        composeRule.onNodeWithText(str(R.string.font_large)).performClick()
        composeRule.waitForIdle()

        // the new activity reads the stored scale, still on the settings screen
        assertEquals(1.3f, FontSize.devolverFontScale(composeRule.activity), 0.001f)
        composeRule.onNodeWithText(str(R.string.font_large)).assertIsSelected()
        val alturaDespues = composeRule.onNodeWithText(titulo).fetchSemanticsNode().size.height
        assertTrue("$alturaAntes -> $alturaDespues", alturaDespues > alturaAntes)
    }

    @Test
    fun drawerEntryOpensScreenClosesDrawerAndSetsTitle() {
        openDrawer()
        clickDrawerEntry(R.string.menu_settings)

        composeRule.onNodeWithText(str(R.string.font_size_select)).assertIsDisplayed()
        composeRule.onNodeWithContentDescription(str(R.string.close)).assertIsNotDisplayed()
        assertTrue(shown(str(R.string.title_settings)))
        // The home title is no longer on screen once settings has opened.
        assertTrue(!shown(str(R.string.title_inicio)))
    }

    @Test
    fun signedInOnlyEntriesFollowTheUser() {
        openDrawer()
        composeRule.onNodeWithText(str(R.string.menu_settings)).performScrollTo().assertIsDisplayed()
        // While signed out the editor and manual entries are absent from the tree, not merely
        // hidden.
        composeRule.onNodeWithText(str(R.string.edit_pins)).assertDoesNotExist()
        composeRule.onNodeWithText(str(R.string.menu_manual_usuario)).assertDoesNotExist()

        // Signing in while the drawer is open updates its entries without reopening it.
        SignInService.signIn("editor@monasterio.example", "clave")
        composeRule.waitForIdle()
        composeRule.onNodeWithText(str(R.string.edit_pins)).performScrollTo().assertIsDisplayed()
        composeRule.onNodeWithText(str(R.string.menu_manual_usuario)).performScrollTo().assertIsDisplayed()
    }
}

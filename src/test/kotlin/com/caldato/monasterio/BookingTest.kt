/*
 * Robolectric UI tests of booking and of the info editor, driven through the navigation drawer. A
 * phone booking must dial the info's phone. The online form must show its errors before it starts
 * a mailto intent. Only a signed-in user may edit the info, and the next phone booking dials the
 * saved phone. Started intents are read back from the shadow application.
 */
package com.caldato.monasterio

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.caldato.monasterio.auth.SignInService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BookingTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    private fun str(id: Int) = composeRule.activity.getString(id)
    /**
     * Matches only the clickable node with that label, so a plain text showing the same words is
     * not picked.
     */
    private fun click(id: Int) = composeRule.onNode(hasText(str(id)) and hasClickAction()).performClick()
    /**
     * Pops the next intent the app asked to start, or returns null when there is none; each call
     * consumes one.
     */
    private fun nextStarted(): Intent? = shadowOf(composeRule.activity.application).nextStartedActivity

    private fun dialledPhone(): String? {
        composeRule.drawerTo(R.string.book_appointment)
        click(R.string.option_phone_appointment)
        val intent = nextStarted()!!
        assertEquals(Intent.ACTION_DIAL, intent.action)
        // For "tel:+34 900 000 000" the scheme-specific part is "+34 900 000 000".
        return intent.data?.schemeSpecificPart
    }

    @Before
    fun signedOut() {
        // The stand-in keeps its user for the process, and Robolectric runs the tests in one.
        SignInService.signOut()
    }

    @Test
    fun phoneOptionDialsTheMonasteryPhone() {
        // Nothing has been saved, so the info falls back to its default record.
        assertEquals("+34 900 000 000", dialledPhone())
    }

    @Test
    fun onlineFormChecksItsFieldsThenSendsTheMailAndConfirms() {
        composeRule.drawerTo(R.string.book_appointment)
        click(R.string.option_online_appointment)
        composeRule.onNodeWithText(str(R.string.email_appointment)).performTextInput("no-es-correo")
        click(R.string.confirm_button)
        // Empty name, malformed e-mail, no date and no hour: all four errors show together after
        // one confirm.
        for (error in listOf(R.string.compulsory_name, R.string.valid_email, R.string.date_no_selected, R.string.hour_no_selected)) {
            composeRule.onNodeWithText(str(error)).assertIsDisplayed()
        }
        // A refused form starts no activity.
        assertNull(nextStarted())

        composeRule.onNodeWithText(str(R.string.name_appointment)).performTextInput("Ana García")
        // Replacement rather than input, so the bad address typed earlier is overwritten instead
        // of extended.
        composeRule.onNodeWithText(str(R.string.email_appointment)).performTextReplacement("ana@correo.example")
        composeRule.onNodeWithText(str(R.string.date_appointment)).performClick()
        // The first clickable node in the date picker whose text contains "15" is taken as the
        // day, which the mail body later shows as "15/".
        composeRule.onAllNodes(hasClickAction() and hasText("15", substring = true)).onFirst().performClick()
        click(R.string.datepicker_ok)
        composeRule.onNodeWithText(str(R.string.hour_appointment)).performTextInput("10:30")
        composeRule.onNode(hasText(str(R.string.confirm_button)) and hasClickAction()).performScrollTo().performClick()

        val intent = nextStarted()!!
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        // The recipient is the default booking address of the info record.
        assertEquals("mailto:reservas@monasterio.example", intent.dataString)
        assertEquals(str(R.string.email_subject), intent.getStringExtra(Intent.EXTRA_SUBJECT))
        val text = intent.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body is the failure message, so a failed check shows what was sent.
        assertTrue(text, "Ana García" in text && "ana@correo.example" in text && "15/" in text && "10:30" in text)
        composeRule.onNodeWithText(str(R.string.confirmation_appointment)).assertIsDisplayed()
    }

    @Test
    fun signedInUserEditsTheInfoAndTheBookingDialsTheSavedPhone() {
        composeRule.drawerTo(R.string.menu_profile)
        composeRule.onNodeWithText(str(R.string.profile_email)).performTextInput("admin")
        composeRule.onNodeWithText(str(R.string.profile_password)).performTextInput("secreto")
        click(R.string.profile_login)
        // Sign-in with "admin" fails, and because the password is not empty the view model reports
        // the e-mail error.
        composeRule.onNodeWithText(str(R.string.valid_email)).assertIsDisplayed()
        composeRule.onNodeWithText(str(R.string.profile_email)).performTextReplacement("admin@monasterio.example")
        click(R.string.profile_login)
        composeRule.onNodeWithText("admin@monasterio.example").assertIsDisplayed()

        composeRule.drawerTo(R.string.menu_info)
        composeRule.onNodeWithContentDescription(str(R.string.edit_mode_activate_icon)).performClick()
        composeRule.onNodeWithText("+34 900 000 000").performTextReplacement("+34 911 111 111")
        composeRule.onNodeWithContentDescription(str(R.string.edit_mode_deactivate_icon)).performClick()
        // Leaving edit mode asks whether to save, and confirming stores the new phone.
        click(R.string.confirm_save_button)
        composeRule.onNodeWithText("+34 911 111 111").assertIsDisplayed()
        assertEquals("+34 911 111 111", dialledPhone())

        composeRule.drawerTo(R.string.menu_profile)
        click(R.string.profile_logout)
        composeRule.drawerTo(R.string.menu_info)
        // Once the user is signed out, the edit icon is gone and the info is read-only.
        composeRule.onNodeWithContentDescription(str(R.string.edit_mode_activate_icon)).assertDoesNotExist()
    }

    @Test
    fun dismissingTheSaveDialogDropsTheEdits() {
        // Signs in through the service directly and skips the profile screen.
        SignInService.signIn("admin@monasterio.example", "secreto")
        composeRule.drawerTo(R.string.menu_info)
        composeRule.onNodeWithContentDescription(str(R.string.edit_mode_activate_icon)).performClick()
        composeRule.onNodeWithText("+34 900 000 000").performTextReplacement("+34 911 111 111")
        composeRule.onNodeWithContentDescription(str(R.string.edit_mode_deactivate_icon)).performClick()
        click(R.string.confirm_cancel_button)
        composeRule.onNodeWithText("+34 900 000 000").assertIsDisplayed()
        // Cancelling restores the shown phone and stores nothing, so the booking still dials the
        // default.
        assertEquals("+34 900 000 000", dialledPhone())
    }
}

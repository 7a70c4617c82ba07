package com.caldato.monasterio

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.rules.ActivityScenarioRule

/** Drives the app as a user does, for the test classes that share these steps. */
typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

fun AppRule.str(id: Int): String = activity.getString(id)

/** Opens the drawer with the top-bar menu button and clicks the entry [entry]. */
fun AppRule.drawerTo(entry: Int) {
    onNodeWithContentDescription(str(R.string.navigation_drawer_open)).performClick()
    waitForIdle()
    // The entry must be clickable, since its text may also appear elsewhere, and it may sit below
    // the drawer's visible part.
    onNode(hasText(str(entry)) and hasClickAction()).performScrollTo().performClick()
    waitForIdle()
}

/** Signs in through the profile screen. */
fun AppRule.signIn() {
    drawerTo(R.string.menu_profile)
    // Fields are found by their label text.
    onNodeWithText(str(R.string.profile_email)).performTextInput("editor@monasterio.example")
    onNodeWithText(str(R.string.profile_password)).performTextInput("clave")
    onNodeWithText(str(R.string.profile_login)).performClick()
    waitForIdle()
}

/** Signs in and opens the pin editor, waiting for its toolbar. */
fun AppRule.signInAndOpenEditor() {
    signIn()
    drawerTo(R.string.edit_pins)
    waitForEditor()
}

fun AppRule.waitForEditor() {
    // Waits up to 5 s for the readjust button, which appears once the editor has loaded.
    waitUntil(5_000) { onAllNodesWithContentDescription(str(R.string.readjust)).fetchSemanticsNodes().isNotEmpty() }
}

/*
 * Checks that a fresh start with no recordings opens the list screen, with its empty message, the
 * local-only sync line and the Record button.
 */
package com.syvefen.readersrecorder

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun startsOnTheEmptyList() {
        rule.onNodeWithText("Recordings").assertExists()
        rule.onNodeWithText("No recordings yet. Tap Record to make one.").assertExists()
        rule.onNodeWithText("Local only: recordings stay on this phone").assertExists()
        rule.onNodeWithText("\u25cf  Record").assertExists()
    }
}

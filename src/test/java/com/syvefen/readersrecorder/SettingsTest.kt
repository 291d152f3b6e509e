/*
 * Tests the settings screen and the theme. The first test enters server, username and password
 * through their dialogs, then checks that the list reports syncing and that the long-press offers
 * the route. Clearing the server returns the list to local only. The second test composes
 * ReaderTheme for default and for chosen settings and compares the text style and colours each one
 * yields.
 */
package com.syvefen.readersrecorder

import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.syvefen.readersrecorder.data.Align
import com.syvefen.readersrecorder.data.FontChoice
import com.syvefen.readersrecorder.data.Settings
import com.syvefen.readersrecorder.data.TextSize
import com.syvefen.readersrecorder.ui.LocalColors
import com.syvefen.readersrecorder.ui.ReaderColors
import com.syvefen.readersrecorder.ui.ReaderTheme
import com.syvefen.readersrecorder.ui.tileTextStyle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun tap(text: String) = rule.onNodeWithText(text).performClick()

    /**
     * Opens the field's dialog by tapping its label, replaces the text and confirms.
     */
    private fun enter(field: String, text: String) {
        tap(field)
        rule.onNode(hasSetTextAction()).performTextReplacement(text)
        tap("OK")
    }

    @Test fun serverAndCredentialsSetUpSync() {
        tap("Local only: recordings stay on this phone")
        enter("Server address", "http://127.0.0.1:9")
        enter("Username", "u")
        enter("Password", "secret")
        // Once entered, the password is not shown in clear.
        rule.onNodeWithText("secret").assertDoesNotExist()
        tap("Processing")
        tap("\u2039")
        rule.onNodeWithText("Syncs with the folder Recordings").assertExists()
        rule.onNodeWithText("\u25cf  Record").performTouchInput { longClick() }
        // Both texts sit on one merged node, so the cloud option carries the default mark.
        rule.onNode(hasText("Clean in the cloud") and hasText("default")).assertExists()
        tap("Clean on the phone") // asks for the microphone, which the test does not grant

        tap("\u22ef")
        tap("Settings")
        // An empty server address turns sync off again.
        enter("Server address", "")
        tap("\u2039")
        rule.onNodeWithText("Local only: recordings stay on this phone").assertExists()
    }

    @Test fun themeFollowsTheSettings() {
        val styles = mutableListOf<TextStyle>()
        val colors = mutableListOf<ReaderColors>()
        rule.runOnUiThread { rule.activity.setContent {
            // Both themes are built in one composition, and each adds its style and colours in
            // order: index 0 is the default, index 1 the chosen settings.
            for (s in listOf(Settings(), Settings(theme = "dark", font = FontChoice.SERIF, textSize = TextSize.LARGE, align = Align.CENTER))) {
                ReaderTheme(s) {
                    styles += tileTextStyle()
                    colors += LocalColors.current
                }
            }
        } }
        rule.waitForIdle()
        val (plain, chosen) = styles
        // The default is 28 sp sans-serif light, aligned left. LARGE, SERIF and CENTER give 32 sp
        // serif at normal weight, centred.
        assertEquals(listOf(28.sp, FontFamily.SansSerif, FontWeight.Light, TextAlign.Left), listOf(plain.fontSize, plain.fontFamily, plain.fontWeight, plain.textAlign))
        assertEquals(listOf(32.sp, FontFamily.Serif, FontWeight.Normal, TextAlign.Center), listOf(chosen.fontSize, chosen.fontFamily, chosen.fontWeight, chosen.textAlign))
        assertFalse(colors[0].isDark())
        assertTrue(colors[1].isDark())
        // Text takes the theme's foreground colour.
        assertEquals(colors[1].fg, chosen.color)
    }
}

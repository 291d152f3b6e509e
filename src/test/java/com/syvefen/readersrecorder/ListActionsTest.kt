/*
 * Drives the recordings list through its actions. Each test saves recordings through the app, taps
 * the Compose UI by its visible text and then checks the titles held in app.store. The tests cover
 * the detail screen, the long-press row menu, multi-selection and the main ⋯ menu. Recordings
 * saved after MainActivity starts appear on the list, since the tests tap them straight away.
 */
package com.syvefen.readersrecorder

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ListActionsTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val app get() = rule.activity.application as App

    /**
     * Returns the three recordings in the order saved, so element 0 is alpha.
     */
    private fun three() = listOf("alpha", "beta", "gamma").map { saveRecording(app, it) }

    /**
     * Sorted, so the assertions do not depend on the order the store keeps.
     */
    private fun titles() = app.store.all.value.map { it.title }.sorted()

    private fun tap(text: String) = rule.onNodeWithText(text).performClick()

    /**
     * Replaces the text of the one editable field in the open rename dialog and confirms it.
     */
    private fun rename(to: String) {
        rule.onNode(hasSetTextAction()).performTextReplacement(to)
        tap("OK")
    }

    @Test fun detailShowsTheTranscriptRenamesAndDeletes() {
        val alpha = three()[0]
        app.store.file(alpha, ".txt").writeText("Spoken words.")
        tap("alpha")
        rule.onNodeWithText("Spoken words.").assertExists()
        tap("Rename")
        rename("omega")
        rule.onNodeWithText("omega").assertExists()
        // ‹ leaves the detail screen for the list.
        tap("\u2039")
        tap("beta")
        // beta has no .txt file, so its detail shows this message in place of a transcript.
        rule.onNodeWithText("No transcript: the recording is not uploaded yet.").assertExists()
        // Deleting from the detail returns to the list, where gamma shows again.
        tap("Delete")
        rule.onNodeWithText("gamma").assertExists()
        assertEquals(listOf("gamma", "omega"), titles())
    }

    @Test fun rowMenuSharesRenamesAndDeletes() {
        val alpha = three()[0]
        rule.onNodeWithText("alpha").performTouchInput { longClick() }
        // alpha has no transcript, so only audio sharing is offered.
        rule.onNodeWithText("Share transcript").assertDoesNotExist()
        tap("Share audio")
        // Share audio starts a chooser whose EXTRA_INTENT holds the send intent. Its stream must
        // be a content URI that reads back the stored audio byte for byte.
        val chooser = shadowOf(rule.activity).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", uri.scheme)
        assertArrayEquals(app.store.audio(alpha).readBytes(), app.contentResolver.openInputStream(uri)!!.use { it.readBytes() })

        rule.onNodeWithText("alpha").performTouchInput { longClick() }
        tap("Rename")
        // A blank name is ignored, and the titles stay as they were.
        rename(" ")
        assertEquals(listOf("alpha", "beta", "gamma"), titles())
        rule.onNodeWithText("alpha").performTouchInput { longClick() }
        tap("Rename")
        rename("delta")
        rule.onNodeWithText("delta").assertExists()
        rule.onNodeWithText("beta").performTouchInput { longClick() }
        tap("Delete")
        assertEquals(listOf("delta", "gamma"), titles())
        rule.onNodeWithText("beta").assertDoesNotExist()
    }

    @Test fun selectionDeletesExactlyTheChosenOnes() {
        three()
        rule.onNodeWithText("alpha").performTouchInput { longClick() }
        tap("Select several")
        // The long-press already selected alpha (☑). These taps select beta, deselect alpha and
        // select gamma, which leaves 2 selected: beta and gamma.
        tap("\u2610  beta")
        tap("\u2611  alpha")
        tap("\u2610  gamma")
        rule.onNodeWithText("2 selected").assertExists()
        tap("Delete 2 selected")
        assertEquals(listOf("alpha"), titles())
        // After the delete, selection mode ends and the normal title is back.
        rule.onNodeWithText("Recordings").assertExists()

        // An empty selection deletes nothing, and the title's back leaves selection.
        rule.onNodeWithText("alpha").performTouchInput { longClick() }
        tap("Select several")
        tap("\u2611  alpha")
        tap("Delete 0 selected")
        assertEquals(listOf("alpha"), titles())
        tap("\u2039")
        rule.onNodeWithText("Recordings").assertExists()
        rule.onNodeWithText("alpha").assertExists()
    }

    @Test fun mainMenuStepsKindAndTheme() {
        // The item shows the current kind. Tapping it steps to the next one, and Conversation
        // wraps back to memo.
        for ((kind, next) in listOf("Memo" to "lecture", "Lecture" to "conversation", "Conversation" to "memo")) {
            tap("\u22ef")
            tap(kind)
            assertEquals(next, app.prefs.kind)
        }
        tap("\u22ef")
        tap("Dark colours")
        assertEquals("dark", app.prefs.settings.value.theme)
        tap("\u22ef")
        tap("Light colours")
        assertEquals("light", app.prefs.settings.value.theme)
        tap("\u22ef")
        tap("Settings")
        rule.onNodeWithText("Server address").assertExists()
    }
}

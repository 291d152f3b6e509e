/*
 * Tests handing a transcript to the notes app. NotesProvider is created with ToNotes.PACKAGE as
 * its authority, next to an installed package of that name, so the row menu can offer the entry.
 * If the provider takes the insert, the app opens the new note with ACTION_VIEW. If it refuses,
 * the app falls back to an ACTION_SEND aimed at that package. ToNotes.text is also checked on its
 * own for the note's layout.
 */
package com.syvefen.readersrecorder

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import com.syvefen.readersrecorder.data.Recording
import com.syvefen.readersrecorder.notes.ToNotes
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Readers Notes' side: a provider that keeps the notes inserted into it, or refuses them. */
class NotesProvider : ContentProvider() {
    /**
     * Text of each inserted note, read from the "text" value, in insert order.
     */
    val notes = mutableListOf<String>()
    /**
     * When true, insert returns null, which is how a refused note looks to the app.
     */
    var refuse = false

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (refuse) return null
        notes += values!!.getAsString("text")
        // The id is the list size, so the first note's URI ends in /1, which
        // sendsTheTranscriptAsANote expects.
        return ContentUris.withAppendedId(uri, notes.size.toLong())
    }

    override fun onCreate() = true
    override fun query(u: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = null
    override fun getType(uri: Uri) = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class NotesTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val app get() = rule.activity.application as App

    private fun installNotes(): NotesProvider {
        // Makes the package known to the package manager. The provider below is created with that
        // same name as its authority.
        val info = ApplicationInfo().apply { packageName = ToNotes.PACKAGE; nonLocalizedLabel = "Readers Notes" }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = ToNotes.PACKAGE; applicationInfo = info })
        return Robolectric.buildContentProvider(NotesProvider::class.java)
            .create(ProviderInfo().apply { authority = ToNotes.PACKAGE }).get()
    }

    private fun withTranscript(title: String): Recording {
        val rec = saveRecording(app, title)
        // A .txt file stored for the recording is what counts as its transcript.
        app.store.file(rec, ".txt").writeText("The words.")
        return rec
    }

    private fun openMenu(title: String) = rule.onNodeWithText(title).performTouchInput { longClick() }

    @Test fun sendsTheTranscriptAsANote() {
        val notes = installNotes()
        val rec = withTranscript("talk")
        app.store.file(rec, ".summary.txt").writeText("In short.")
        openMenu("talk")
        rule.onNodeWithText("Readers Notes").performClick()
        // The note holds the title, a Summary heading with the summary, the transcript and a link
        // to the recording, all separated by blank lines.
        assertEquals(listOf("talk\n\nSummary\nIn short.\n\nThe words.\n\n${ToNotes.linkTo(rec)}"), notes.notes)
        val view = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("content://${ToNotes.PACKAGE}/notes/1", view.dataString)
        assertEquals("${ToNotes.PACKAGE}.MainActivity", view.component!!.className)
        // The menu is closed once the note is sent.
        rule.onNodeWithText("Readers Notes").assertDoesNotExist()
    }

    @Test fun fallsBackToSharingAndIsAbsentWithoutAppOrTranscript() {
        withTranscript("without app")
        saveRecording(app, "without transcript")
        openMenu("without app")
        // Without the notes app, only plain sharing of the transcript is offered.
        rule.onNodeWithText("Share transcript").assertExists()
        rule.onNodeWithText("Readers Notes").assertDoesNotExist()
        // Opening and cancelling the rename dialog closes the menu before the next long-press.
        rule.onNodeWithText("Rename").performClick()
        rule.onNodeWithText("Cancel").performClick()

        installNotes().refuse = true
        openMenu("without transcript")
        // Even with the app installed, a recording without a transcript gets no entry.
        rule.onNodeWithText("Readers Notes").assertDoesNotExist()
        rule.onNodeWithText("Rename").performClick()
        rule.onNodeWithText("Cancel").performClick()
        openMenu("without app")
        rule.onNodeWithText("Readers Notes").performClick()
        // The refused insert leads to a text share aimed at the notes package. Its body has no
        // summary part, because none was written for this recording.
        val send = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(ToNotes.PACKAGE, send.`package`)
        assert(send.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("without app\n\nThe words.\n\n"))
    }

    @Test fun aBlankSummaryLeavesOutItsHeading() {
        val rec = Recording("id1", " Title ", "memo", "phone", 0)
        // Title and transcript are trimmed. A blank summary drops both its text and its heading,
        // and the link is built from the recording's id.
        assertEquals("Title\n\nWords\n\ncontent://com.syvefen.readersrecorder/recordings/id1", ToNotes.text(rec, " ", "Summary", " Words "))
    }
}

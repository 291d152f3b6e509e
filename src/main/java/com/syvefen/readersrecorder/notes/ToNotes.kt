/*
 * Builds a note body from a recording and delivers it to the notes app. text() assembles the body,
 * installed() lets callers check for the package first, and make() tries a provider insert and
 * then opens the result. make() falls back to a share intent only when nothing was saved.
 */
package com.syvefen.readersrecorder.notes

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.syvefen.readersrecorder.data.Recording

/**
 * Hands a transcript to Readers Notes:
 *  1. inserts it through its `notes` content provider and opens the new note in its `MainActivity`;
 *  2. if the insert failed, sends the text to the app with an `ACTION_SEND` intent.
 */
object ToNotes {

    const val PACKAGE = "com.syvefen.readersnotes"
    private val NOTES = Uri.parse("content://$PACKAGE/notes")

    /**
     * Any failure of the lookup, not only a missing package, is reported as not installed.
     */
    fun installed(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(PACKAGE, 0)
        true
    } catch (e: Throwable) {
        false
    }

    /** Content URI of this recording in Readers Recorder. */
    fun linkTo(r: Recording) = "content://com.syvefen.readersrecorder/recordings/${r.id}"

    /** Title, then the summary under its heading when it is not blank, then the transcript,
     *  and the link back to the recording. */
    fun text(r: Recording, summary: String, summaryHeading: String, transcript: String): String = buildString {
        append(r.title.trim()).append("\n\n")
        // With a blank summary the heading is skipped as well, so the title runs straight into the
        // transcript.
        if (summary.isNotBlank()) append(summaryHeading).append('\n').append(summary.trim()).append("\n\n")
        append(transcript.trim()).append("\n\n")
        append(linkTo(r))
    }

    /** Sends the note. True when the saved note was opened in Readers Notes or the text was sent to it. */
    fun make(context: Context, text: String): Boolean {
        // A thrown exception and a null insert result both leave saved null, and that later
        // decides between opening the note and sharing the text.
        val saved = runCatching {
            val values = ContentValues().apply { put("text", text) }
            context.contentResolver.insert(NOTES, values)
        }.getOrNull()
        if (saved != null) {
            val show = Intent(Intent.ACTION_VIEW, saved)
                .setClassName(PACKAGE, "$PACKAGE.MainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (runCatching { context.startActivity(show) }.isSuccess) return true
        }
        val share = Intent(Intent.ACTION_SEND).setType("text/plain")
            .setPackage(PACKAGE)
            .putExtra(Intent.EXTRA_TEXT, text)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Once insert has returned a URI, failing to open it returns false instead of sharing, so
        // the saved text is not sent a second time.
        if (saved != null) return false   // the note is already saved
        return runCatching { context.startActivity(share) }.isSuccess
    }
}

/*
 * What the list's rows and menus do: delete, share, hand a transcript to Readers Notes, and the
 * labels they show for a recording's kind and status.
 */
package com.syvefen.readersrecorder.ui

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.res.stringResource
import androidx.core.content.FileProvider
import com.syvefen.readersrecorder.App
import com.syvefen.readersrecorder.R
import com.syvefen.readersrecorder.data.Recording
import com.syvefen.readersrecorder.data.Settings
import com.syvefen.readersrecorder.notes.ToNotes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * Deletes the recordings with these [ids] on the phone at once and, off the main thread, their copies
 * on the server for those that were uploaded, ignoring failures there. Selection mode ends.
 */
internal fun deleteMany(
    context: Context,
    scope: CoroutineScope,
    selected: SnapshotStateList<String>,
    settings: State<Settings>,
    app: App,
    selecting: MutableState<Boolean>,
    ids: List<String>,
) {
    val current = settings.value
    val gone = app.store.all.value.filter { it.id in ids }
    gone.forEach { app.store.delete(it) }
    scope.launch(Dispatchers.IO) {
        gone.filter { it.uploaded }.forEach { runCatching { deleteRemoteRecording(it, current) } }
    }
    selected.clear()
    selecting.value = false
}

/** Offers [file] to other apps through the FileProvider. */
internal fun shareFile(context: Context, file: File, mime: String, title: String) {
    val uri = FileProvider.getUriForFile(context, context.packageName + ".files", file)
    val send = Intent(Intent.ACTION_SEND).setType(mime)
        .putExtra(Intent.EXTRA_STREAM, uri)
        .putExtra(Intent.EXTRA_SUBJECT, title)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    context.startActivity(Intent.createChooser(send, title))
}

internal fun shareText(context: Context, text: String, title: String) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, text)
        .putExtra(Intent.EXTRA_SUBJECT, title)
    context.startActivity(Intent.createChooser(send, title))
}

@Composable
internal fun kindLabel(kind: String) = stringResource(
    when (kind) {
        "lecture" -> R.string.kind_lecture
        "conversation" -> R.string.kind_conversation
        else -> R.string.kind_memo
    },
)

/** Uploaded, else cleaned, else waiting for upload when sync is set up, else kept on the phone. */
@Composable
internal fun statusLabel(rec: Recording, configured: Boolean) = stringResource(
    when {
        rec.uploaded -> R.string.status_uploaded
        rec.cleaned -> R.string.status_cleaned
        configured -> R.string.status_waiting
        else -> R.string.status_phone
    },
)

@Composable
internal fun themeName(theme: String) = stringResource(if (theme == "dark") R.string.theme_dark else R.string.theme_light)

/** The row menu's entry that sends the transcript to Readers Notes, when that app is installed and there is one. */
@Composable
internal fun makeNoteItem(context: Context, app: App, rec: Recording, transcript: String): MenuItem? {
    val heading = stringResource(R.string.summary_title)
    if (transcript.isBlank() || !ToNotes.installed(context)) return null
    val pm = context.packageManager
    val label = pm.getApplicationLabel(pm.getApplicationInfo(ToNotes.PACKAGE, 0)).toString()
    return MenuItem(label) { ToNotes.make(context, ToNotes.text(rec, app.store.summary(rec), heading, transcript)) }
}

internal fun isSelecting(state: MutableState<Boolean>) = state.value

internal fun setRowMenu(state: MutableState<String?>, id: String) {
    state.value = id
}

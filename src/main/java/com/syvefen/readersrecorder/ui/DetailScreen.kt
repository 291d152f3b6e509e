/*
 * Shows one recording, found by id in the Store's list, and rereads its summary and transcript
 * files on each composition. It offers rename and delete; both act on the phone first and then
 * start the server-side call on scope, using the settings read at composition.
 */
package com.syvefen.readersrecorder.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.syvefen.readersrecorder.App
import com.syvefen.readersrecorder.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** One recording: its summary and transcript, rename and delete. [scope] outlives the screen, for the remote calls. */
@Composable
internal fun DetailScreen(app: App, nav: Nav, scope: CoroutineScope, id: String) {
    // Once the recording is gone from the list, such as right after delete, the screen draws
    // nothing.
    val rec = app.store.all.value.firstOrNull { it.id == id } ?: return
    val settings = app.prefs.settings.value
    var renaming by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize()) {
        ScreenTitle(rec.title, { nav.pop() })
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = RowPadH)) {
            val summary = app.store.summary(rec)
            if (summary.isNotBlank()) {
                Small(stringResource(R.string.summary_title))
                BasicText(summary, style = tileTextStyle())
            }
            val transcript = app.store.transcript(rec)
            // Without a transcript, the hint tells whether it is awaited from the server or the
            // audio has not been uploaded yet.
            when {
                transcript.isNotBlank() -> BasicText(transcript, style = tileTextStyle())
                rec.uploaded -> Small(stringResource(R.string.transcript_pending))
                else -> Small(stringResource(R.string.transcript_not_yet_uploaded))
            }
        }
        Rule()
        TextRow(stringResource(R.string.rename), onClick = { renaming = true })
        // Failures deleting the remote copy are swallowed; the local files are already gone, and
        // the screen pops without waiting.
        TextRow(stringResource(R.string.delete), if (rec.uploaded) stringResource(R.string.delete_hint_server) else null, red = true, onClick = {
            app.store.delete(rec)
            if (rec.uploaded) scope.launch(Dispatchers.IO) { runCatching { deleteRemoteDetail(rec, settings) } }
            nav.pop()
        })
    }
    if (renaming) {
        // Store.rename trims the text and keeps the old title when it is blank; the remote call
        // gets both the old and the renamed record.
        TextPrompt(stringResource(R.string.rename), rec.title, onDone = { text ->
            val renamed = app.store.rename(rec, text)
            scope.launch(Dispatchers.IO) { renameRemoteDetail(rec, renamed, settings) }
            renaming = false
        }, onDismiss = { renaming = false })
    }
}

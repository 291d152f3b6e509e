/*
 * Draws the body of the recording list screen and the overlay menus that open over it. All state
 * comes from the caller as hoisted MutableState and lists, so the overlays are driven by flags and
 * ids that the rows and title set and the menus clear. A row sets rowMenu, and its menu can then
 * set renaming or selecting. Each overlay first checks that its id still exists in all and clears
 * itself if not. Deletes, renames, record requests and settings changes go through app, activity
 * and the helpers.
 */
package com.syvefen.readersrecorder.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syvefen.readersrecorder.App
import com.syvefen.readersrecorder.MainActivity
import com.syvefen.readersrecorder.ProcessService
import com.syvefen.readersrecorder.R
import com.syvefen.readersrecorder.RecordService
import com.syvefen.readersrecorder.data.Prefs
import com.syvefen.readersrecorder.data.Recording
import com.syvefen.readersrecorder.data.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The recording list's body: rows, status, record bar, settings, menus. */
@Composable
fun ListScreenContent(activity: MainActivity, colors: ReaderColors, app: App, nav: Nav, selected: SnapshotStateList<String>, recordings: List<Recording>, settings: State<Settings>, live: RecordService.Live, context: Context, scope: CoroutineScope, selecting: MutableState<Boolean>, menu: MutableState<Boolean>, rowMenu: MutableState<String?>, status: State<String>, viaMenu: MutableState<Boolean>, all: State<List<Recording>>, renaming: MutableState<String?>) {
    Column(Modifier.fillMaxSize()) {
        // In selection mode the title shows the selected count, and its back action both leaves
        // selection mode and empties the selection.
        if (selecting.value) ScreenTitle(stringResource(R.string.selected_n, selected.size), { selecting.value = false; selected.clear() })
        else ScreenTitle(stringResource(R.string.app_title), null, "\u22ef", onMenu = { menu.value = true })
        LazyColumn(Modifier.weight(1f)) {
            if (recordings.isEmpty()) item { EmptyListHint() }
            // Rows are keyed by recording id so their state follows the recording when the list
            // reorders or shrinks.
            items(recordings.size, key = { recordings[it].id }) { index ->
                RecordingItem(recordings, live, selected, nav, selecting, rowMenu, settings)(this, index)
            }
        }
        val statusText = when {
            // The sync or local-only message appears only when ProcessService has neither a job id
            // nor a phase. Otherwise the line shows the processing phase and percent. A blank
            // status falls back to the synced-folder text.
            ProcessService.Live.id.isBlank() && ProcessService.Live.phase.isBlank() -> if (settings.value.configured)
                status.value.takeUnless { it.isBlank() } ?: stringResource(R.string.synced_folder, settings.value.folder)
            else stringResource(R.string.local_only_phone)
            else -> ProcessService.phaseLabel(LocalContext.current, ProcessService.Live.phase, ProcessService.Live.percent)
        }
        // Tapping the status line syncs when the app is configured, and opens Settings otherwise.
        Small(statusText, Modifier.padding(horizontal = RowPadH).padding(bottom = 6.dp).noRippleClickable {
            if (settings.value.configured) app.sync() else nav.push(Screen.Settings())
        }, maxLines = 2)
        Rule()
        // Branch order sets priority: a running recording hides both the delete action and the
        // record button.
        when {
            live.recording -> TextRow("■  ${stringResource(R.string.notif_recording)} · ${RecordService.clock(live.elapsedMs)}", accent = true, onClick = { nav.push(Screen.Record) })
            // Tapping with an empty selection does nothing. A copy of the ids is passed, so later
            // changes to selected do not alter the batch.
            selecting.value -> TextRow(stringResource(R.string.delete_selected, selected.size), accent = selected.isNotEmpty(), onClick = {
                if (selected.isNotEmpty()) deleteMany(context, scope, selected, settings, app, selecting, selected.toList())
            })
            else -> Box(Modifier.fillMaxWidth().pressable(
                onClick = { activity.record() },
                onLongClick = { if (settings.value.configured) viaMenu.value = true else activity.record() },
            )) { TextRow("●  ${stringResource(R.string.record)}", accent = true) }
        }
        Box(Modifier.navigationBarsPadding().background(colors.fg).fillMaxWidth())
    }

    // If the menu's recording has left all, the id is cleared and nothing is drawn.
    rowMenu.value?.let { id ->
        val rec = all.value.firstOrNull { it.id == id } ?: run { rowMenu.value = null; return@let }
        // The transcript is read during composition, and the share-transcript entry appears only
        // when it is not blank.
        val transcript = app.store.transcript(rec)
        TextMenu(rec.title, listOfNotNull(
            MenuItem(stringResource(R.string.rename)) { renaming.value = rec.id },
            MenuItem(stringResource(R.string.share_audio)) { shareFile(context, app.store.playable(rec), "audio/*", rec.title) },
            transcript.takeIf { it.isNotBlank() }?.let { body ->
                MenuItem(stringResource(R.string.share_transcript)) { shareText(context, body, rec.title) }
            },
            MenuItem(stringResource(R.string.delete), if (rec.uploaded) stringResource(R.string.delete_hint_server) else null) {
                // Only this recording is deleted, although the shared selection state is still
                // passed to deleteMany.
                deleteMany(context, scope, selected, settings, app, selecting, listOf(rec.id))
            },
            MenuItem(stringResource(R.string.select_several)) {
                // Entering selection mode from a row starts with just that row selected.
                selecting.value = true; selected.clear(); selected.add(rec.id)
            },
        ), { rowMenu.value = null })
    }

    renaming.value?.let { id ->
        val rec = all.value.firstOrNull { it.id == id } ?: run { renaming.value = null; return@let }
        // Settings are captured before the coroutine starts, so the remote rename uses the config
        // from the moment of confirmation. The local rename runs on the calling thread and the
        // remote one runs on IO.
        TextPrompt(stringResource(R.string.rename), rec.title, onDone = { t ->
            val cfg = settings.value
            val renamed = app.store.rename(rec, t)
            scope.launch(Dispatchers.IO) { renameRemoteList(rec, renamed, cfg) }
            renaming.value = null
        }, onDismiss = { renaming.value = null })
    }

    // The option matching settings.processing is hinted as the default. Either choice passes its
    // mode to record explicitly.
    if (viaMenu.value) TextMenu(stringResource(R.string.via_title), listOf(
        MenuItem(stringResource(R.string.via_phone),
            hint = if (settings.value.processing == "phone") stringResource(R.string.via_default) else null) { activity.record("phone") },
        MenuItem(stringResource(R.string.via_cloud),
            hint = if (settings.value.processing == "cloud") stringResource(R.string.via_default) else null) { activity.record("cloud") },
    ), { viaMenu.value = false })

    if (menu.value) TextMenu(null, listOfNotNull(
        if (settings.value.configured)
            MenuItem(stringResource(R.string.sync_now)) { app.sync() } else null,
        MenuItem(kindLabel(settings.value.kind), stringResource(R.string.next_kind)) {
            // Cycles to the next kind with wraparound. With three kinds and the current one at
            // index 2, (2+1)%3 gives 0, the first. An unknown kind gives indexOf -1, which also
            // yields 0.
            app.prefs.kind = Prefs.KINDS[(Prefs.KINDS.indexOf(settings.value.kind) + 1) % Prefs.KINDS.size]
        },
    ), { menu.value = false }, listOf(
        MenuItem(stringResource(if (colors.isDark()) R.string.theme_light else R.string.theme_dark)) {
            // The label names the opposite of the current theme, and the tap advances the theme in
            // prefs.
            app.prefs.nextTheme()
        },
        MenuItem(stringResource(R.string.settings)) { nav.push(Screen.Settings()) },
    ))
}

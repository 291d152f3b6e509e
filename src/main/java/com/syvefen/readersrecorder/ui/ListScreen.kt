/*
 * Draws the main recordings screen as a composable: a title bar, the lazy list of recording rows,
 * a status line, one bottom action row and several overlay menus. All screen state lives in the
 * MutableState and SnapshotStateList handles passed in, so the class only reads and flips them,
 * and each flag (menu, rowMenu, viaMenu, renaming) decides whether its overlay is drawn after the
 * main column. Actions go to activity.record, app.sync, app.prefs, app.store and nav.push. The row
 * and rename overlays find their recording by id in `all` and reset their own flag when that id is
 * gone.
 */
package com.syvefen.readersrecorder.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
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
import com.syvefen.readersrecorder.data.Palettes
import com.syvefen.readersrecorder.data.Prefs
import com.syvefen.readersrecorder.data.Recording
import com.syvefen.readersrecorder.data.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds references to state owned by the caller, so changes made here are seen by whoever shares
 * the same handles. `recordings` is what the list shows, while the overlays search `all`.
 */
internal class ListScreen(
    private val activity: MainActivity,
    private val app: App,
    private val nav: Nav,
    private val selected: SnapshotStateList<String>,
    private val recordings: List<Recording>,
    private val settings: State<Settings>,
    private val live: RecordService.Live,
    private val context: Context,
    private val scope: CoroutineScope,
    private val colors: ReaderColors,
    private val selecting: MutableState<Boolean>,
    private val menu: MutableState<Boolean>,
    private val rowMenu: MutableState<String?>,
    private val status: State<String>,
    private val viaMenu: MutableState<Boolean>,
    private val all: State<List<Recording>>,
    private val renaming: MutableState<String?>,
) {
    /**
     * Reading each state's value during composition subscribes this screen, so flipping a flag
     * such as menu or renaming recomposes it and shows or hides that overlay.
     */
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.fillMaxSize()) {
            // In selection mode the title shows the count and its back action leaves selection
            // mode. Otherwise the title carries a button that opens the main menu.
            if (selecting.value) {
                ScreenTitle(stringResource(R.string.selected_n, selected.size), { clearSelection() })
            } else {
                ScreenTitle(stringResource(R.string.app_title), null, "\u22ef", { menu.value = true })
            }
            LazyColumn(modifier = Modifier.weight(1.0f)) {
                // The hint is added as a list item, so the weighted list still fills the space
                // above the status line when there are no recordings.
                if (recordings.isEmpty()) {
                    item { EmptyListHint() }
                }
                // Keying by id keeps each row's composable state tied to its recording when the
                // list changes order or loses items.
                items(recordings.size, key = { recordings[it].id }) { index ->
                    RecordingItem(recordings, live, selected, nav, selecting, rowMenu, settings)(this, index)
                }
            }
            // Processing progress wins over the sync status line.
            val statusText = if (ProcessService.Live.id.isBlank() && ProcessService.Live.phase.isBlank()) {
                // When nothing is processing, a configured setup shows the current sync status or,
                // if that is blank, the folder name: status "" and folder "Notes" gives
                // synced_folder formatted with "Notes".
                if (settings.value.configured) {
                    val current = status.value
                    if (current.isBlank()) {
                        stringResource(R.string.synced_folder, settings.value.folder)
                    } else {
                        current
                    }
                } else {
                    stringResource(R.string.local_only_phone)
                }
            } else {
                // Builds the progress text from the processing service's live phase and percent.
                ProcessService.phaseLabel(
                    LocalContext.current,
                    ProcessService.Live.phase,
                    ProcessService.Live.percent,
                )
            }
            // Tapping the status line starts a sync when configured and opens Settings otherwise.
            Small(
                statusText,
                Modifier
                    .padding(horizontal = RowPadH)
                    .padding(bottom = 6.dp)
                    .noRippleClickable { onStatusClick() },
                maxLines = 2,
            )
            Rule()
            // The bottom row has a fixed priority: an active recording first, then the delete
            // action in selection mode, then the record button.
            if (live.recording) {
                TextRow(
                    "\u25a0  " + stringResource(R.string.notif_recording) + " \u00b7 " +
                        RecordService.clock(live.elapsedMs),
                    accent = true,
                    onClick = { nav.push(Screen.Record) },
                )
            } else if (selecting.value) {
                // The row is accented only when something is selected, and deleteSelected does
                // nothing on an empty selection.
                TextRow(
                    stringResource(R.string.delete_selected, selected.size),
                    accent = selected.isNotEmpty(),
                    onClick = { deleteSelected() },
                )
            } else {
                // The Box takes the press gestures: a tap records with the default route, and a
                // long press goes to onRecordLongPress.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .pressable({ activity.record() }, { onRecordLongPress() }),
                ) {
                    TextRow("\u25cf  " + stringResource(R.string.record), accent = true)
                }
            }
            // An empty box padded by the navigation-bar inset, which paints that strip in the
            // theme colour.
            Box(
                modifier = Modifier
                    .windowInsetsPadding(WindowInsets.navigationBars)
                    .background(if (colors.tiles) colors.bg else colors.accent)
                    .fillMaxWidth(),
            )
        }

        val rowId = rowMenu.value
        if (rowId != null) {
            val recording = all.value.firstOrNull { it.id == rowId }
            // A stale id, such as a recording deleted while its menu was open, is cleared, and the
            // recomposition that follows removes the menu.
            if (recording == null) {
                rowMenu.value = null
            } else {
                // The transcript is read on every recomposition while the menu is open. The
                // share-transcript entry appears only when it has non-blank text.
                val transcript = app.store.transcript(recording)
                val items = buildList {
                    add(MenuItem(stringResource(R.string.rename), onClick = { renaming.value = recording.id }))
                    add(MenuItem(stringResource(R.string.share_audio), onClick = { shareAudio(recording) }))
                    if (transcript.isNotBlank()) {
                        add(
                            MenuItem(
                                stringResource(R.string.share_transcript),
                                onClick = { shareTranscript(transcript, recording) },
                            ),
                        )
                    }
                    // makeNoteItem may return null, and then no note entry is added.
                    makeNoteItem(context, app, recording, transcript)?.let { add(it) }
                    // Deletes only this recording's id. Uploaded recordings get an extra hint
                    // line.
                    add(
                        MenuItem(
                            stringResource(R.string.delete),
                            if (recording.uploaded) stringResource(R.string.delete_hint_server) else null,
                            { deleteMany(context, scope, selected, settings, app, selecting, listOf(recording.id)) },
                        ),
                    )
                    // Switches to multi-select with this row already picked.
                    add(MenuItem(stringResource(R.string.select_several), onClick = { startSelecting(recording) }))
                }
                TextMenu(recording.title, items, { rowMenu.value = null })
            }
        }

        val renameId = renaming.value
        // Same stale-id handling as the row menu: a missing recording closes the prompt.
        if (renameId != null) {
            val recording = all.value.firstOrNull { it.id == renameId }
            if (recording == null) {
                renaming.value = null
            } else {
                TextPrompt(
                    stringResource(R.string.rename),
                    recording.title,
                    onDone = { text -> rename(recording, text) },
                    onDismiss = { renaming.value = null },
                )
            }
        }

        // Lets the user pick phone or cloud processing for one recording. The option that matches
        // settings.processing is labelled as the default.
        if (viaMenu.value) {
            TextMenu(
                stringResource(R.string.via_title),
                listOf(
                    MenuItem(
                        stringResource(R.string.via_phone),
                        if (settings.value.processing == "phone") stringResource(R.string.via_default) else null,
                        { activity.record("phone") },
                    ),
                    MenuItem(
                        stringResource(R.string.via_cloud),
                        if (settings.value.processing == "cloud") stringResource(R.string.via_default) else null,
                        { activity.record("cloud") },
                    ),
                ),
                { viaMenu.value = false },
            )
        }

        if (menu.value) {
            val items = buildList {
                if (settings.value.configured) {
                    add(MenuItem(stringResource(R.string.sync_now), onClick = { app.sync() }))
                }
                add(
                    MenuItem(
                        kindLabel(settings.value.kind),
                        stringResource(R.string.next_kind),
                        {
                            // Cycle to the next kind, wrapping around at the end.
                            val kinds = Prefs.KINDS
                            // Advances with wrap-around. With three kinds and the current one at
                            // index 2, (2 + 1) % 3 = 0 picks the first. An unknown kind gives
                            // indexOf -1 and also lands on index 0.
                            app.prefs.kind = kinds[(kinds.indexOf(settings.value.kind) + 1) % kinds.size]
                        },
                    ),
                )
            }
            TextMenu(
                null,
                items,
                { menu.value = false },
                listOf(
                    MenuItem(themeName(Palettes.next(settings.value.theme)), onClick = { app.prefs.nextTheme() }),
                    MenuItem(stringResource(R.string.settings), onClick = { nav.push(Screen.Settings()) }),
                ),
            )
        }
    }

    private fun clearSelection() {
        selecting.value = false
        selected.clear()
    }

    /**
     * Same branch as the status line tap: sync when configured, otherwise go to Settings.
     */
    private fun onStatusClick() {
        if (settings.value.configured) {
            app.sync()
        } else {
            nav.push(Screen.Settings())
        }
    }

    private fun deleteSelected() {
        if (selected.isNotEmpty()) {
            // toList hands over a copy, so the ids passed are fixed at the moment of the tap even
            // if `selected` changes afterwards.
            deleteMany(context, scope, selected, settings, app, selecting, selected.toList())
        }
    }

    // A long press offers the processing choice once sync is set up.
    private fun onRecordLongPress() {
        // Without sync set up there is no choice to offer, so a long press records the same way a
        // tap does.
        if (settings.value.configured) {
            viaMenu.value = true
        } else {
            activity.record()
        }
    }

    private fun shareAudio(recording: Recording) {
        // Shares the file that app.store returns as playable for this recording, with the
        // recording's title.
        shareFile(context, app.store.playable(recording), "audio/*", recording.title)
    }

    private fun shareTranscript(text: String, recording: Recording) {
        shareText(context, text, recording.title)
    }

    private fun startSelecting(recording: Recording) {
        selecting.value = true
        // Clearing first keeps ids picked in an earlier selection from carrying over.
        selected.clear()
        selected.add(recording.id)
    }

    private fun rename(recording: Recording, text: String) {
        val current: Settings = settings.value
        // The local rename runs at once on the calling thread. Only the remote update is moved off
        // to IO.
        val renamed: Recording = app.store.rename(recording, text)
        // The settings are captured before the launch, so the remote update uses the settings as
        // they were at rename time.
        scope.launch(Dispatchers.IO) {
            renameRemoteList(recording, renamed, current)
        }
        // The prompt closes right away, without waiting for the remote update to finish.
        renaming.value = null
    }
}

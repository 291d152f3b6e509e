/*
 * Draws one row of a lazy list of recordings, chosen by index. The row shows either the live
 * elapsed time of the recording in progress or the stored duration, kind and status of a finished
 * one. `invoke` builds click and long-press handlers from the shared selection list and mutable
 * states, and keeps them across recompositions until the row's inputs change. It then hands them
 * to a pressable box that wraps `TextRow`.
 */
package com.syvefen.readersrecorder.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.syvefen.readersrecorder.R
import com.syvefen.readersrecorder.RecordService
import com.syvefen.readersrecorder.data.Recording
import com.syvefen.readersrecorder.data.Settings

// List row for one recording; the one being recorded shows its live elapsed time.
internal class RecordingItem(
    private val items: List<Recording>,
    private val live: RecordService.Live,
    private val selected: SnapshotStateList<String>,
    private val nav: Nav,
    private val selecting: MutableState<Boolean>,
    private val rowMenu: MutableState<String?>,
    private val settings: State<Settings>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // `index` must lie within `items`, or the lookup throws.
        val recording = items[index]
        // Both conditions are needed, so a row whose id still matches `live` after capture stops
        // falls back to its stored details.
        val isRecording = live.id == recording.id && live.recording
        // `selected` holds recording ids; reading it here makes the row recompose when the
        // selection changes.
        val isSelected = selected.contains(recording.id)
        // Rebuilt only when isRecording, nav, isSelected or recording changes; selected and
        // selecting are passed as the same state objects each time, so they are not keys.
        val onClick = remember(
            isRecording,
            nav,
            isSelected,
            recording
        ) { RecordingSelectAction(isRecording, nav, isSelected, selected, recording, selecting) }
        // Keyed like onClick except nav, which RecordingRowLongPress does not take.
        val onMenu = remember(
            isRecording,
            isSelected,
            recording
        ) {
            RecordingRowLongPress(
                isRecording,
                isSelected,
                selected,
                recording,
                selecting,
                rowMenu
            )
        }
        Box(Modifier.fillMaxWidth().pressable(onClick = onClick, onLongClick = onMenu), Alignment.TopStart) {
            // While selecting, non-recording rows get a ☑ or ☐ prefix; the live row never does.
            // Otherwise the status reads as whenPrefix + clock + " · " + kind + " · " + status.
            // The status label depends on `settings.value.configured`. Accent is set only for the
            // live row.
            TextRow(
                title = (if (selecting.value && !isRecording) (if (isSelected) "☑  " else "☐  ") else "") + recording.title,
                status = if (isRecording) "${stringResource(R.string.notif_recording)} · ${
                    RecordService.clock(
                        live.elapsedMs
                    )
                }" else recording.whenPrefix + RecordService.clock(recording.durationMs) + " · " + kindLabel(
                    recording.kind
                ) + " · " + statusLabel(
                    recording,
                    settings.value.configured
                ),
                accent = isRecording
            )
        }
    }
}

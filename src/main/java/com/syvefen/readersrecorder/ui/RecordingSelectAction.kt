/*
 * Handles a tap on a recording row. A live row pushes the record screen, selection mode toggles
 * the recording's id in the selection, and otherwise the detail screen for that id is pushed.
 */
package com.syvefen.readersrecorder.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.syvefen.readersrecorder.data.Recording

internal class RecordingSelectAction(
    private val isLive: Boolean,
    private val nav: Nav,
    private val checked: Boolean,
    private val selected: SnapshotStateList<String>,
    private val recording: Recording,
    private val selectingState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        when {
            isLive -> nav.push(Screen.Record)
            // checked, captured at construction, picks removal or addition, and -= removes only
            // the first matching id.
            isSelecting(selectingState) -> if (checked) selected -= recording.id else selected += recording.id
            else -> nav.push(Screen.Detail(recording.id))
        }
    }
}

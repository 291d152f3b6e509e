/*
 * Handles a long press on a recording row. A live row ignores it. In selection mode it adds the
 * recording's id to the selection. Otherwise it passes the id to setRowMenu with the row-menu
 * state.
 */
package com.syvefen.readersrecorder.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.syvefen.readersrecorder.data.Recording

internal class RecordingRowLongPress(
    private val isLive: Boolean,
    private val checked: Boolean,
    private val selected: SnapshotStateList<String>,
    private val recording: Recording,
    private val selectingState: MutableState<Boolean>,
    private val rowMenuState: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        if (!isLive) {
            if (isSelecting(selectingState)) {
                // checked is the value captured at construction, and it stops a second copy of the
                // id being added, since a SnapshotStateList keeps duplicates.
                if (!checked) selected += recording.id
            } else setRowMenu(rowMenuState, recording.id)
        }
    }
}

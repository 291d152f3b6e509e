/*
 * Adds one row per recording to a lazy list. Each row checks the live service state to see whether
 * it is being recorded. A tap toggles selection or opens the detail screen, and a long press
 * starts selection, or sets the row-menu flag on the live row.
 */
package com.syvefen.readersrecorder.ui

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.syvefen.readersrecorder.R
import com.syvefen.readersrecorder.RecordService
import com.syvefen.readersrecorder.data.Recording
import com.syvefen.readersrecorder.data.Settings

internal fun listContent(
    items: List<Recording>,
    live: RecordService.Live,
    selected: SnapshotStateList<String>,
    nav: Nav,
    selecting: MutableState<Boolean>,
    rowMenu: MutableState<Boolean>,
    settings: State<Settings>,
    scope: LazyListScope
) {
    // Keying by id keeps each row's remembered state with its recording when the list changes, and
    // duplicate ids make the lazy list throw.
    scope.items(items, key = { it.id }) { rec ->
        val isLive = rec.id == live.id && live.recording
        val sel = rec.id in selected
        // Both pressable and TextRow get this one source, so they react to the same presses.
        val src = remember { MutableInteractionSource() }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .pressable(
                    onClick = remember(isLive, nav, sel, rec) {
                        {
                            // While selecting, a tap toggles membership, and the live row is never
                            // toggled or opened.
                            if (selecting.value) {
                                if (!isLive) {
                                    if (sel) selected.remove(rec.id) else selected.add(rec.id)
                                }
                            } else if (!isLive) nav.detail(rec.id)
                        }
                    },
                    onLongClick = remember(isLive, sel, rec) {
                        {
                            if (!isLive) {
                                // For example, a first long press on an unselected row turns
                                // selection mode on with that row already selected.
                                selecting.value = true; if (sel) selected.remove(rec.id) else selected.add(rec.id)
                            } else
                                rowMenu.value = true
                        }
                    },
                    interaction = src
                )
        ) {
            TextRow(
                title = (if (selecting.value && !isLive) (if (sel) "☑  " else "☐  ") else "") + rec.title,
                highlight = isLive,
                detail = if (isLive) stringResource(R.string.notif_recording) + " · " + RecordService.clock(
                    live.elapsedMs
                )
                else rec.whenPrefix + RecordService.clock(rec.durationMs) + " · " +
                        kindLabel(rec.kind) + " · " + statusLabel(rec, settings.value.configured),
                interaction = src
            )
        }
    }
}

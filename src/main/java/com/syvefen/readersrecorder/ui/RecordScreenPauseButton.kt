/*
 * Renders one text row that toggles recording between paused and resumed, calling tick before
 * asking RecordService to change state.
 */
package com.syvefen.readersrecorder.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.syvefen.readersrecorder.R
import com.syvefen.readersrecorder.RecordService

@Composable
internal fun RecordScreenPauseButton(live: RecordService.Live, tick: () -> Unit, context: Context) {
    // Label and action both branch on live.paused, so a press requests the state the label names.
    TextRow(if (live.paused) stringResource(R.string.resume) else stringResource(R.string.pause),
        onClick = { tick(); if (live.paused) RecordService.resume(context) else RecordService.pause(context) }
    )
}

/*
 * Renders a red stop row that calls tick, stops recording through RecordService, then returns
 * home.
 */
package com.syvefen.readersrecorder.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.syvefen.readersrecorder.R
import com.syvefen.readersrecorder.RecordService

@Composable
internal fun RecordScreenStopButton(tick: () -> Unit, context: Context, nav: Nav) {
    // Inside onClick the order is tick, then the service stop, then nav.home().
    TextRow("■  ${stringResource(R.string.stop)}", red = true,
        onClick = { tick(); RecordService.stop(context); nav.home() }
    )
}

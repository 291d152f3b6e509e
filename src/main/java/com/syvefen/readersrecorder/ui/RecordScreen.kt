/*
 * Shows the running recording from RecordService.Live: a title reading paused or recording, a
 * large clock of the elapsed time centred in the free space, then the pause and stop buttons. Both
 * buttons get the same tick lambda and the context.
 */
package com.syvefen.readersrecorder.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.syvefen.readersrecorder.R
import com.syvefen.readersrecorder.RecordService

/** The running recording: its clock, Pause or Resume, and Stop. */
@Composable
internal fun RecordScreen(nav: Nav) {
    val live = RecordService.Live
    val context = LocalContext.current
    val haptic = LocalHapticFeedback.current
    val haptics = LocalHaptics.current
    // The haptics flag is read at composition, so tick buzzes only while that setting is on.
    val tick = { if (haptics) haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove) }
    Column(Modifier.fillMaxSize()) {
        // The back arrow only pops this screen off the nav stack.
        ScreenTitle(stringResource(if (live.paused) R.string.notif_paused else R.string.notif_recording), { nav.pop() })
        Box(Modifier.weight(1f).fillMaxSize(), Alignment.Center) {
            BasicText(RecordService.clock(live.elapsedMs), style = tileTextStyle().copy(fontSize = 64.sp))
        }
        RecordScreenPauseButton(live, tick, context)
        RecordScreenStopButton(tick, context, nav)
    }
}

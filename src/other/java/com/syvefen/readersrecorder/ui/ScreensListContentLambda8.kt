/*
 * Turns the top-level listContent into a (LazyListScope) -> Unit object that a lazy list calls to
 * emit its rows, passing every captured argument plus the scope it receives.
 */
package com.syvefen.readersrecorder.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.syvefen.readersrecorder.RecordService
import com.syvefen.readersrecorder.data.Recording
import com.syvefen.readersrecorder.data.Settings

/**
 * rowMenu here is a Boolean state, unlike the String? state that applyAction takes.
 */
internal class listContent(
    private val items: List<Recording>,
    private val live: RecordService.Live,
    private val selected: SnapshotStateList<String>,
    private val nav: Nav,
    private val selecting: MutableState<Boolean>,
    private val rowMenu: MutableState<Boolean>,
    private val settings: State<Settings>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        listContent(items, live, selected, nav, selecting, rowMenu, settings, scope)
    }

}

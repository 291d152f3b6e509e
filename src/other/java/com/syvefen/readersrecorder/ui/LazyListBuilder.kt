/*
 * Bundles the recordings, live status, selection list, navigation and UI state holders into a
 * callable that fills a LazyListScope by passing them, with the scope, to listContent. The state
 * holders are kept as references, so their values are read when the list is built, not at
 * construction.
 */
package com.syvefen.readersrecorder.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.syvefen.readersrecorder.RecordService
import com.syvefen.readersrecorder.data.Recording

internal class LazyListBuilder(
    private val items: List<Recording>,
    private val live: RecordService.Live,
    private val selected: SnapshotStateList<String>,
    private val nav: Nav,
    private val selectingState: MutableState<Any?>,
    private val rowMenuState: MutableState<Any?>,
    private val state: State<Any?>,
) : (LazyListScope) -> Any? {
    override fun invoke(p1: LazyListScope) = listContent(items, live, selected, nav, selectingState, rowMenuState, state, p1)
}

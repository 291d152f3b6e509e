/*
 * Packs the selection list, context, coroutine scope, settings state, app and selecting flag into
 * a no-argument function object, so a batch action on the chosen rows can be passed to a click
 * handler.
 */
package com.syvefen.readersrecorder.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.syvefen.readersrecorder.App
import com.syvefen.readersrecorder.data.Settings
import kotlinx.coroutines.CoroutineScope

// Runs an action for the selected rows.
internal class batchAction(
    private val selected: SnapshotStateList<String>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val settings: State<Settings>,
    private val app: App,
    private val selecting: MutableState<Boolean>
) : () -> Unit {
    /**
     * The states are passed as objects, so each call reads the selection as it is at that moment.
     */
    override fun invoke() = listRowAction(selected, context, scope, settings, app, selecting)
}

/*
 * Binds one recording to the shared selection list, settings state, coroutine scope, app and
 * row-menu state in a no-argument function object, so that a menu choice can later run
 * listRowMenuAction for that recording.
 */
package com.syvefen.readersrecorder.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.syvefen.readersrecorder.App
import com.syvefen.readersrecorder.data.Recording
import com.syvefen.readersrecorder.data.Settings
import kotlinx.coroutines.CoroutineScope

// A choice in a recording's row menu.
internal class applyAction(
    private val recording: Recording,
    private val context: Context,
    private val scope: CoroutineScope,
    private val selected: SnapshotStateList<String>,
    private val settings: State<Settings>,
    private val app: App,
    private val rowMenu: MutableState<String?>
) : () -> Unit {
    /**
     * rowMenu is passed as the MutableState itself, so any change made through it is seen by every
     * reader of that state.
     */
    override fun invoke() = listRowMenuAction(recording, context, scope, selected, settings, app, rowMenu)
}

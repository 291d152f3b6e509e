/*
 * Captures what a row action needs (the recording, context, coroutine scope, string list, state
 * holders and app) and hands them to rowAction, returning its result. Nothing runs at
 * construction, and each invocation calls rowAction again with the same references.
 */
package com.syvefen.readersrecorder.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.syvefen.readersrecorder.App
import com.syvefen.readersrecorder.data.Recording
import kotlinx.coroutines.CoroutineScope

internal class RecordingRowAction(
    private val recording: Recording,
    private val context: Context,
    private val scope: CoroutineScope,
    private val list: SnapshotStateList<String>,
    private val state: State<Any?>,
    private val app: App,
    private val rowMenuState: MutableState<Any?>,
) : () -> Any? {
    override fun invoke() = rowAction(recording, context, scope, list, state, app, rowMenuState)
}

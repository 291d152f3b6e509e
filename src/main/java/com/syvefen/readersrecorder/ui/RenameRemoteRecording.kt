/*
 * Forwards a remote rename to Sync.renameRemote; the renamed Recording carries the new title.
 */
package com.syvefen.readersrecorder.ui

import com.syvefen.readersrecorder.data.Recording
import com.syvefen.readersrecorder.data.Settings
import com.syvefen.readersrecorder.sync.Sync

fun renameRemoteRecording(recording: Recording, renamed: Recording, settings: Settings) {
    // runCatching drops any exception, so callers get no sign of failure.
    runCatching { Sync.renameRemote(recording, renamed, settings) }
}

/*
 * Forwards a remote rename to Sync.renameRemote, where the new name is itself a Recording.
 */
package com.syvefen.readersrecorder.ui

import com.syvefen.readersrecorder.data.Recording
import com.syvefen.readersrecorder.data.Settings
import com.syvefen.readersrecorder.sync.Sync

fun renameRemoteRecording(recording: Recording, newName: Recording, settings: Settings) {
    // runCatching drops any exception, so callers get no sign of failure.
    runCatching { Sync.renameRemote(recording, newName, settings) }
}

/*
 * Asks Sync to delete a recording's remote copy; unlike the rename helpers, any exception reaches
 * the caller.
 */
package com.syvefen.readersrecorder.ui

import com.syvefen.readersrecorder.data.Recording
import com.syvefen.readersrecorder.data.Settings
import com.syvefen.readersrecorder.sync.Sync

internal fun deleteRemoteRecording(recording: Recording, settings: Settings) {
    Sync.deleteRemote(recording, settings)
}

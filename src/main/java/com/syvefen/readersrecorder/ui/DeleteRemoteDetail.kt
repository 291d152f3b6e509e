/*
 * Forwards a request to delete a recording's remote copy straight to Sync.deleteRemote, with the
 * given settings.
 */
package com.syvefen.readersrecorder.ui

import com.syvefen.readersrecorder.data.Recording
import com.syvefen.readersrecorder.data.Settings
import com.syvefen.readersrecorder.sync.Sync

fun deleteRemoteDetail(recording: Recording, settings: Settings) {
    Sync.deleteRemote(recording, settings)
}

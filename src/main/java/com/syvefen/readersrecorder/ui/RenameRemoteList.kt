/*
 * Performs the same guarded remote rename as renameRemoteDetail, so the caller cannot tell whether
 * the remote rename succeeded.
 */
package com.syvefen.readersrecorder.ui

import com.syvefen.readersrecorder.data.Recording
import com.syvefen.readersrecorder.data.Settings
import com.syvefen.readersrecorder.sync.Sync

internal fun renameRemoteList(old: Recording, new: Recording, settings: Settings) = try {
    Sync.renameRemote(old, new, settings)
} catch (e: Throwable) {
    // Remote rename failures are ignored
}

/*
 * Renames a recording's remote copy through Sync and swallows any Throwable, Errors included, so a
 * failure never reaches the caller.
 */
package com.syvefen.readersrecorder.ui

import com.syvefen.readersrecorder.data.Recording
import com.syvefen.readersrecorder.data.Settings
import com.syvefen.readersrecorder.sync.Sync

internal fun renameRemoteDetail(old: Recording, new: Recording, settings: Settings) = try {
    Sync.renameRemote(old, new, settings)
} catch (e: Throwable) {
    // Remote rename failures are ignored
}

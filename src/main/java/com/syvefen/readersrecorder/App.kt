/*
 * Holds the app-wide Prefs and Store, made once in onCreate before any screen or service reads
 * them. It runs a WebDAV sync on a background thread and turns the outcome into the text of the
 * shared status state that screens observe.
 */
package com.syvefen.readersrecorder

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import com.syvefen.readersrecorder.data.Prefs
import com.syvefen.readersrecorder.data.Store
import com.syvefen.readersrecorder.sync.Sync
import com.syvefen.readersrecorder.sync.WebDavException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

class App : Application() {
    lateinit var prefs: Prefs
    lateinit var store: Store

    /** The sync status line; blank until the first sync. */
    val status = mutableStateOf("")

    override fun onCreate() {
        super.onCreate()
        prefs = Prefs(this)
        store = Store(this)
    }

    /** Syncs off the main thread and tells how it went on the status line. */
    fun sync() {
        status.value = getString(R.string.syncing)
        // Settings are read on the calling thread, so the sync uses the values current when it was
        // asked for.
        val settings = prefs.settings.value
        thread {
            status.value = try {
                Sync.sync(store, settings)
                // On success the line shows the local time, such as 14:03.
                getString(R.string.synced_at, SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date()))
            } catch (e: WebDavException) {
                when (e.kind) {
                    WebDavException.Kind.LOGIN -> getString(R.string.error_login)
                    WebDavException.Kind.HTTP -> getString(R.string.error_server_http, e.code)
                    WebDavException.Kind.METHOD -> getString(R.string.error_method, e.method)
                }
            } catch (e: IOException) {
                // Any I/O failure that is not a WebDavException is shown as no connection.
                getString(R.string.error_no_connection)
            }
        }
    }
}

/*
 * Runs sync against an rclone WebDAV server that serves a temporary directory on a free loopback
 * port. serve (re)starts rclone with optional flags and waits until it accepts connections.
 * configure writes the server, username and password preferences, and syncedBy triggers a sync and
 * waits for the status line to settle. One test follows recordings through upload, transcript
 * fetch, rename and delete on the server; the other checks the failure messages.
 */
package com.syvefen.readersrecorder

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.hasSetTextAction
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files

/** Syncs against a real WebDAV server: rclone, on a free loopback port. */
@RunWith(RobolectricTestRunner::class)
class SyncTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val app get() = rule.activity.application as App
    private val served = Files.createTempDirectory("dav").toFile()
    /**
     * The app's files are checked in this subfolder of the served directory.
     */
    private val folder = File(served, "Recordings")
    /**
     * Port 0 makes the OS pick a free port. The socket is closed at once, so rclone can bind that
     * port.
     */
    private val port = ServerSocket(0).use { it.localPort }
    private var server: Process? = null

    private fun serve(vararg options: String) {
        // Stops any running server and waits for it to exit, so the port is free again.
        server?.apply { destroy(); waitFor() }
        server = ProcessBuilder(listOf("rclone", "serve", "webdav", served.path, "--addr", "127.0.0.1:$port", "--user", "u", "--pass", "p",
            // The cloud worker's files are written straight into the folder: no listing is cached.
            "--dir-cache-time", "0s") + options)
            .redirectErrorStream(true).redirectOutput(File("target/rclone.log")).start()
        // Polls until a TCP connection to the port succeeds.
        waitFor("rclone") { runCatching { Socket("127.0.0.1", port).close() }.isSuccess }
    }

    @After fun stop() {
        // Ends the server process, so it does not outlive the test.
        server?.destroy()
    }

    private fun configure(password: String) = rule.runOnUiThread {
        listOf("server" to "http://127.0.0.1:$port", "username" to "u", "password" to password).forEach { app.prefs.put(it.first, it.second) }
    }

    private fun syncedBy(click: () -> Unit): String {
        click()
        // Any status that does not start with Syncing counts as finished, whether it succeeded or
        // failed. The caller checks which.
        waitFor("the sync") { !app.status.value.startsWith("Syncing") }
        return app.status.value
    }

    private fun rowMenu(title: String, choice: String) {
        rule.onNodeWithText(title).performTouchInput { longClick() }
        rule.onNodeWithText(choice).performClick()
    }

    @Test fun uploadsFetchesRenamesAndDeletes() {
        serve()
        configure("p")
        val first = saveRecording(app, "first")
        saveRecording(app, "second")
        rule.onNodeWithText("\u22ef").performClick()
        assert(syncedBy { rule.onNodeWithText("Sync now").performClick() }.startsWith("Synced at"))
        assertArrayEquals(app.store.audio(first).readBytes(), File(folder, "first.wav").readBytes())
        assert(File(folder, "second.wav").exists())
        // Both rows show that they were uploaded.
        rule.onAllNodesWithText("uploaded", substring = true).assertCountEquals(2)

        File(folder, "first.txt").writeText("What was said.")
        // Tapping the "Synced at" status line syncs again, which fetches first.txt as the
        // transcript.
        syncedBy { rule.onNodeWithText("Synced at", substring = true).performClick() }
        assertEquals("What was said.", app.store.transcript(first))
        // With no summary file on the server, the summary reads as empty.
        assertEquals("", app.store.summary(first))

        // This entry exists only now that a transcript has been fetched.
        rowMenu("first", "Share transcript")
        rowMenu("first", "Rename")
        rule.onNode(hasSetTextAction()).performTextReplacement("renamed")
        rule.onNodeWithText("OK").performClick()
        // The rename reaches the server for both the .txt and the .wav file.
        waitFor("the remote rename") { File(folder, "renamed.txt").exists() }
        assert(File(folder, "renamed.wav").exists() && !File(folder, "first.wav").exists())

        rowMenu("second", "Delete")
        waitFor("the remote delete") { !File(folder, "second.wav").exists() }
        rule.onNodeWithText("second").assertDoesNotExist()
    }

    @Test fun failuresShowOnTheStatusLine() {
        val rec = saveRecording(app, "one")
        serve()
        configure("wrong")
        assertEquals("Sync failed: wrong username or password", syncedBy { app.sync() })
        configure("p")
        serve("--read-only")
        // With rclone run under --read-only, the upload fails with HTTP 404.
        assertEquals("Sync failed: the server answered HTTP 404", syncedBy { app.sync() })
        server!!.destroy()
        server!!.waitFor()
        // With rclone stopped, no connection can be made.
        assertEquals("Sync failed: no connection to the server", syncedBy { app.sync() })
        // After only failed syncs, the recording is still not marked uploaded.
        assertFalse(app.store.all.value.single().uploaded)

        // Renamed while the server is down, an uploaded recording is renamed here all the same.
        rule.runOnUiThread { app.store.save(rec.copy(uploaded = true)) }
        rowMenu("one", "Rename")
        rule.onNode(hasSetTextAction()).performTextReplacement("two")
        rule.onNodeWithText("OK").performClick()
        rule.onNodeWithText("two").assertExists()
    }
}

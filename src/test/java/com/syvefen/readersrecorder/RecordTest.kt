/*
 * Records through the UI with a FakeMic and checks the saved WAV, then checks the long-press
 * choice between cleaning on the phone and in the cloud. press taps a button, lets Compose settle
 * and hands any started services to the ServiceHost before the next step. The route choice appears
 * only once server, username and password are set. Without them, a long-press records at once via
 * the phone.
 */
package com.syvefen.readersrecorder

import android.Manifest
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.syvefen.readersrecorder.ui.ListScreenContent
import com.syvefen.readersrecorder.ui.LocalColors
import com.syvefen.readersrecorder.ui.ReaderTheme
import kotlinx.coroutines.MainScope

@RunWith(RobolectricTestRunner::class)
class RecordTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val app get() = rule.activity.application as App
    private val host = ServiceHost()

    private fun press(label: String) {
        rule.onNodeWithText(label).performClick()
        rule.waitForIdle()
        host.deliver()
    }

    @Test fun recordPauseResumeStop() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val mic = FakeMic()
        press("\u25cf  Record")
        rule.onNodeWithText("Pause").assertExists()
        val first = bursts(listOf(2000), 2.0, 0.0)
        mic.feed(first)
        // Waiting for exactly 2000 ms ties the elapsed time to the two seconds of samples fed.
        waitFor("two seconds") { RecordService.Live.elapsedMs == 2000L }
        rule.onNodeWithText("0:02").assertExists()
        press("\u2039")
        press("Recording \u00b7 0:02") // the live row
        press("Pause")
        // Samples fed while paused are read but not kept. The time stays 0:02, and the saved file
        // below holds only first and last.
        mic.feed(bursts(listOf(9000), 1.0, 0.0))
        waitFor("the paused samples read") { mic.empty }
        // Gives the recorder a moment after the last read, so a paused sample that had been
        // counted would show in the time.
        Thread.sleep(100)
        rule.onNodeWithText("Resume").assertExists()
        rule.onNodeWithText("0:02").assertExists()

        press("Resume")
        val last = bursts(listOf(4000), 1.0, 0.0)
        mic.feed(last)
        waitFor("three seconds") { RecordService.Live.elapsedMs == 3000L }
        press("\u25a0  Stop")
        waitFor("the recording saved") { app.store.all.value.size == 1 && !RecordService.Live.recording }

        val rec = app.store.all.value.single()
        rule.onNodeWithText(rec.whenPrefix + "0:03 \u00b7 Memo \u00b7 on phone").assertExists()
        // 3 s of 16 kHz 16-bit audio is 6 × 16000 bytes after the 44-byte header, 96044 bytes in
        // all. The paused burst must not be among them.
        assertArrayEquals(pcm(first + last), app.store.audio(rec).readBytes().copyOfRange(44, 44 + 6 * 16000))
        assertEquals(44 + 6 * 16000, app.store.audio(rec).length().toInt())
        // Recorded via the phone, it goes on to be levelled.
        assertEquals(rec.id, shadowOf(app).nextStartedService.getStringExtra("id"))
    }

    @Test fun longPressOffersTheRouteOnlyWhenSyncIsSetUp() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        rule.onNodeWithText("\u25cf  Record").performTouchInput { longClick() }
        // Without sync set up, the long-press starts recording straight away, via phone.
        assertEquals("phone", shadowOf(app).nextStartedService.getStringExtra("via"))
        rule.onNodeWithText("Pause").assertExists()

        rule.runOnUiThread {
            // Returns to the list before writing the sync preferences.
            rule.activity.nav.home()
            listOf("server" to "http://127.0.0.1:9", "username" to "u", "password" to "p").forEach { app.prefs.put(it.first, it.second) }
        }
        rule.onNodeWithText("\u25cf  Record").performTouchInput { longClick() }
        rule.onNodeWithText("Clean on the phone").assertExists()
        rule.onNodeWithText("default").assertExists()
        // With sync set up, the long-press only shows the choice, and no service starts until one
        // is picked.
        assertTrue(shadowOf(app).nextStartedService == null)
        rule.onNodeWithText("Clean in the cloud").performClick()
        assertEquals("cloud", shadowOf(app).nextStartedService.getStringExtra("via"))
    }

    @Test fun otherListVersionOffersTheRouteToo() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        listOf("server" to "http://127.0.0.1:9", "username" to "u", "password" to "p").forEach { app.prefs.put(it.first, it.second) }
        val a = rule.activity
        val via = mutableStateOf(false)
        rule.runOnUiThread {
            a.setContent {
                ReaderTheme(app.prefs.settings.value) {
                    // Sets ListScreenContent as the whole content with fresh state holders, to
                    // check that this entry point offers the same route choice.
                    ListScreenContent(a, LocalColors.current, app, a.nav, mutableStateListOf(), app.store.all.value, app.prefs.settings, RecordService.Live, a, MainScope(),
                        mutableStateOf(false), mutableStateOf(false), mutableStateOf(null), app.status, via, app.store.all, mutableStateOf(null))
                }
            }
        }
        rule.onNodeWithText("\u25cf  Record").performTouchInput { longClick() }
        rule.onNodeWithText("Clean in the cloud").performClick()
        assertEquals("cloud", shadowOf(app).nextStartedService.getStringExtra("via"))
    }
}

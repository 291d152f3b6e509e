/*
 * Runs ProcessService on saved recordings and checks the levelled copy it may write. process
 * starts the service, takes the one service the host delivers and waits until it stops itself. The
 * tests then read the cleaned flag and the playable file from the store. A third test sets the
 * shared ProcessService.Live state by hand to check the status line texts.
 */
package com.syvefen.readersrecorder

import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class ProcessTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    private val app get() = rule.activity.application as App

    private fun process(rec: com.syvefen.readersrecorder.data.Recording) {
        ProcessService.start(app, rec.id)
        // single() fails unless exactly one service start was delivered.
        val service = ServiceHost().deliver().single()
        waitFor("processing to end") { shadowOf(service).isStoppedBySelf }
    }

    private fun loudness(wav: ByteArray, from: Double, to: Double): Double {
        // Skips the 44-byte WAV header and reads 16-bit little-endian samples. At 16000 samples a
        // second, it sums the squared samples between the two times, so the result is an energy
        // rather than an average.
        val s = ShortArray((wav.size - 44) / 2).also { ByteBuffer.wrap(wav, 44, it.size * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(it) }
        return (from * 16000).toInt().until((to * 16000).toInt()).sumOf { s[it].toDouble() * s[it] }
    }

    @Test fun levelsAQuietHalfUpToTheLoudOne() {
        val phases = Collections.synchronizedSet(mutableSetOf<String>())
        // Records the current phase on every snapshot write from any thread, which is why the set
        // is synchronized.
        val watch = Snapshot.registerGlobalWriteObserver { phases += ProcessService.Live.phase }
        val rec = saveRecording(app, "talk", bursts(List(4) { 1000 } + List(4) { 8000 }, 2.0, 0.5))
        process(rec)
        watch.dispose()

        val saved = app.store.all.value.single()
        assertTrue(saved.cleaned)
        assertEquals(app.store.file(rec, ".clean.wav"), app.store.playable(saved))
        val before = app.store.audio(rec).readBytes()
        val after = app.store.playable(saved).readBytes()
        assertEquals(before.size, after.size)
        // 0-10 s is quiet, 10-20 s loud: the quiet half gains 9 dB against the loud one.
        val ratio = (loudness(after, 0.0, 10.0) / loudness(after, 10.0, 20.0)) / (loudness(before, 0.0, 10.0) / loudness(before, 10.0, 20.0))
        assertEquals(7.9, ratio, 0.2)
        assertTrue(phases.containsAll(listOf("decode", "clean")))
        rule.onNodeWithText("${saved.whenPrefix}0:20 \u00b7 Memo \u00b7 cleaned").assertExists()
    }

    @Test fun aSteadyRecordingGetsNoCopy() {
        val rec = saveRecording(app, "steady", bursts(listOf(3000), 5.0, 0.0))
        process(rec)
        assertFalse(app.store.all.value.single().cleaned)
        assertFalse(app.store.file(rec, ".clean.wav").exists())
        // With no copy, playable returns the recorded audio itself.
        assertEquals(app.store.audio(rec), app.store.playable(rec))
    }

    @Test fun theStatusLineShowsThePhase() {
        rule.runOnUiThread {
            ProcessService.Live.id = "x"
            ProcessService.Live.phase = "clean"
            ProcessService.Live.percent = 40
        }
        rule.onNodeWithText("Levelling 40%").assertExists()
        rule.runOnUiThread { ProcessService.Live.phase = "decode" }
        rule.onNodeWithText("Reading audio 40%").assertExists()
        // Live is reached through the class and keeps its values after this test, so id and phase
        // are cleared.
        rule.runOnUiThread { ProcessService.Live.id = ""; ProcessService.Live.phase = "" }
    }
}

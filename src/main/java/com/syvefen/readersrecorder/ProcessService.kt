/*
 * Runs one levelling job per start command on its own thread and publishes progress through Live
 * for the screens, clearing it when done. A levelled job ends by marking the recording cleaned, so
 * the Store plays the copy.
 */
package com.syvefen.readersrecorder

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.syvefen.readersrecorder.audio.Leveler
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.concurrent.thread
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Levels a recording on the phone: reads its WAV, measures each 100 ms frame, asks Leveler for gains
 * and writes `<id>.clean.wav` with them. A recording that needs no levelling gets no copy.
 */
class ProcessService : Service() {
    /** The recording being processed, its phase ("decode" or "clean") and how far it is, as Compose state. */
    object Live {
        var id by mutableStateOf("")
        var phase by mutableStateOf("")
        var percent by mutableIntStateOf(0)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A missing extra gives an empty id; an id with no saved recording makes process return
        // before touching Live.
        val id = intent?.getStringExtra(ID).orEmpty()
        thread {
            process(id)
            // Stopping with this startId leaves the service running if a newer start has arrived.
            stopSelf(startId)
        }
        return START_NOT_STICKY
    }

    private fun process(id: String) {
        val store = (application as App).store
        val rec = store.all.value.firstOrNull { it.id == id } ?: return
        Live.id = id
        Live.phase = "decode"
        Live.percent = 0
        val bytes = store.audio(rec).readBytes()
        // The data starts after the fixed 44-byte header that wavHeader writes; an odd trailing
        // byte is dropped.
        val samples = ShortArray((bytes.size - 44) / 2)
        ByteBuffer.wrap(bytes, 44, samples.size * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples)
        // Rounds up so a short last frame counts: 4000 samples give (4000 + 1599) / 1600 = 3
        // frames, the last of 800 samples.
        val frames = (samples.size + FRAME - 1) / FRAME
        // Each frame's energy is its mean squared sample, divided by the frame's own length so the
        // short last frame stays comparable.
        val energy = DoubleArray(frames) { f ->
            val from = f * FRAME
            val to = min(from + FRAME, samples.size)
            Live.percent = (f + 1) * 100 / frames
            (from until to).sumOf { samples[it].toDouble() * samples[it] } / (to - from)
        }
        // A null result means no levelling: no copy is written and cleaned stays false.
        val gains = Leveler.gains(energy)
        if (gains != null) {
            Live.phase = "clean"
            val out = ByteBuffer.allocate(samples.size * 2).order(ByteOrder.LITTLE_ENDIAN)
            for (f in 0 until frames) {
                // Gains are in decibels: +6 dB gives 10^(6/20), about 2.0, and -6 dB about 0.5.
                val factor = 10.0.pow(gains[f] / 20)
                for (i in f * FRAME until min((f + 1) * FRAME, samples.size)) {
                    // Scaled samples are clamped to the 16-bit range before narrowing.
                    out.putShort((samples[i] * factor).roundToInt().coerceIn(-32768, 32767).toShort())
                }
                Live.percent = (f + 1) * 100 / frames
            }
            store.file(rec, ".clean.wav").writeBytes(wavHeader(out.capacity().toLong()) + out.array())
            store.save(rec.copy(cleaned = true))
        }
        Live.id = ""
        Live.phase = ""
        Live.percent = 0
    }

    companion object {
        private const val ID = "id"
        private const val FRAME = 1600 // 100 ms at 16 kHz

        fun start(context: Context, id: String) {
            context.startService(Intent(context, ProcessService::class.java).putExtra(ID, id))
        }

        fun phaseLabel(context: Context, phase: String, percent: Int): String =
            context.getString(if (phase == "clean") R.string.phase_clean else R.string.phase_decode, percent)
    }
}

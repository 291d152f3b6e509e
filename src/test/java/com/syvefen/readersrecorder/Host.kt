package com.syvefen.readersrecorder

import android.app.Service
import android.os.Looper
import com.syvefen.readersrecorder.data.Recording
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAudioRecord
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The host's part that Robolectric leaves out: it runs the services the app starts, one instance a class. */
class ServiceHost {
    private val running = mutableMapOf<String, ServiceController<out Service>>()

    /** Starts the services that were asked for, and returns them. */
    fun deliver(): List<Service> {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val started = mutableListOf<Service>()
        while (true) {
            val intent = app.nextStartedService ?: return started
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Service>
            started += running.getOrPut(cls.name) { Robolectric.buildService(cls, intent).create() }.withIntent(intent).startCommand(0, 1).get()
        }
    }
}

/** The host's microphone: AudioRecord reads the chunks fed to it, and nothing while there are none. */
class FakeMic : ShadowAudioRecord.AudioRecordSource {
    private val chunks = LinkedBlockingQueue<ShortArray>()

    init {
        ShadowAudioRecord.setSource(this)
    }

    val empty get() = chunks.isEmpty()

    fun feed(samples: ShortArray) = samples.toList().chunked(1600).forEach { chunks.put(it.toShortArray()) }

    override fun readInShortArray(data: ShortArray, offset: Int, size: Int, blocking: Boolean): Int {
        val chunk = chunks.poll(20, TimeUnit.MILLISECONDS) ?: return 0
        chunk.copyInto(data, offset)
        return chunk.size
    }
}

/** Waits for the app's threads, idling the main looper meanwhile. */
fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** 16 kHz samples: bursts of a 200 Hz tone at each amplitude, [on] seconds each with [off] seconds of silence after. */
fun bursts(amplitudes: List<Int>, on: Double, off: Double): ShortArray = amplitudes.flatMap { a ->
    List((on * 16000).toInt()) { (a * Math.sin(2 * Math.PI * 200 * it / 16000)).toInt().toShort() } +
        List((off * 16000).toInt()) { 0.toShort() }
}.toShortArray()

fun pcm(samples: ShortArray): ByteArray =
    ByteBuffer.allocate(samples.size * 2).order(ByteOrder.LITTLE_ENDIAN).apply { asShortBuffer().put(samples) }.array()

/** A recording saved in the app's store, its audio made of [samples]. */
fun saveRecording(app: App, title: String, samples: ShortArray = bursts(listOf(3000), 1.0, 0.0)): Recording {
    val rec = app.store.create(app.prefs.kind, "phone").copy(title = title, durationMs = samples.size / 16L)
    app.store.audio(rec).writeBytes(wavHeader(samples.size * 2L) + pcm(samples))
    app.store.save(rec)
    Thread.sleep(2) // each recording its own start time, so the list's order is known
    return rec
}

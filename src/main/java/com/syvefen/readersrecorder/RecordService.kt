/*
 * wavHeader builds the 44-byte header shared by recording and levelling, with the RIFF size as 36
 * plus the data length. Starts, pauses and stops all arrive as start commands. The first command
 * with no action calls begin, which saves the recording, goes foreground and starts capture on its
 * own thread. The running flag and Live.paused link the command thread to the capture loop. When
 * running drops, capture finishes the file, saves the duration, resets Live and hands the
 * recording on.
 */
package com.syvefen.readersrecorder

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.IBinder
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.app.ServiceCompat
import com.syvefen.readersrecorder.data.Recording
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.concurrent.thread

/** 44-byte header of a 16-bit mono WAV file at [rate] that holds [dataBytes] bytes of samples. */
internal fun wavHeader(dataBytes: Long, rate: Int = 16000): ByteArray = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
    .put("RIFF".toByteArray()).putInt((36 + dataBytes).toInt()).put("WAVEfmt ".toByteArray())
    .putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
    .put("data".toByteArray()).putInt(dataBytes.toInt()).array()

/**
 * Records the microphone in the foreground, 16 kHz mono 16-bit, into the recording's WAV file. Stop saves
 * the recording and hands it on: to ProcessService when it goes via the phone, to a sync via the cloud.
 */
class RecordService : Service() {
    /** The running recording, as Compose state; the clock counts the samples written, so a pause stops it. */
    object Live {
        var id by mutableStateOf("")
        var recording by mutableStateOf(false)
        var paused by mutableStateOf(false)
        var elapsedMs by mutableLongStateOf(0L)
    }

    // Written by onStartCommand and read by the capture thread, hence volatile; while true it also
    // keeps a second start from opening another recording.
    @Volatile private var running = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            PAUSE, RESUME -> {
                // Pausing only flips the flag the capture loop reads and refreshes the
                // notification title.
                Live.paused = intent?.action == PAUSE
                (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION, notification())
            }
            // Stop just lets the capture loop end; that thread does the rest.
            STOP -> running = false
            else -> if (!running) begin(intent?.getStringExtra(VIA) ?: "phone")
        }
        return START_NOT_STICKY
    }

    private fun begin(via: String) {
        val app = application as App
        val rec = app.store.create(app.prefs.kind, via)
        app.store.save(rec) // listed at once, as the live row
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
            NotificationChannel(CHANNEL, getString(R.string.channel), NotificationManager.IMPORTANCE_LOW),
        )
        Live.id = rec.id
        Live.recording = true
        Live.paused = false
        Live.elapsedMs = 0
        // Must come soon after startForegroundService, and declares the microphone type so capture
        // may go on in the background.
        ServiceCompat.startForeground(this, NOTIFICATION, notification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
        // Set before the thread starts so the loop does not see false and end at once.
        running = true
        thread { capture(app, rec) }
    }

    private fun notification(): Notification = Notification.Builder(this, CHANNEL)
        .setSmallIcon(R.drawable.ic_mic)
        .setContentTitle(getString(if (Live.paused) R.string.notif_paused else R.string.notif_recording))
        .setOngoing(true)
        .build()

    @SuppressLint("MissingPermission") // MainActivity.record asks for it first
    private fun capture(app: App, rec: Recording) {
        val mono = AudioFormat.CHANNEL_IN_MONO
        val pcm = AudioFormat.ENCODING_PCM_16BIT
        // Buffer size in bytes: at least RATE / 5 = 3200, that is 100 ms of 16-bit mono.
        val size = maxOf(AudioRecord.getMinBufferSize(RATE, mono, pcm), RATE / 5)
        val mic = AudioRecord(MediaRecorder.AudioSource.MIC, RATE, mono, pcm, size)
        // Reads 1600 samples, 100 ms, at a time.
        val buffer = ShortArray(RATE / 10)
        val bytes = ByteBuffer.allocate(buffer.size * 2).order(ByteOrder.LITTLE_ENDIAN)
        var samples = 0L
        RandomAccessFile(app.store.audio(rec), "rw").use { out ->
            out.setLength(0)
            // Placeholder header with zero data length; it is rewritten at the end once the length
            // is known.
            out.write(wavHeader(0))
            mic.startRecording()
            while (running) {
                val n = mic.read(buffer, 0, buffer.size)
                // Data read while paused is discarded, so the file and the clock both skip the
                // pause; failed or empty reads are skipped too.
                if (n <= 0 || Live.paused) continue
                bytes.clear()
                // clear resets the position; the short view keeps the little-endian order WAV
                // needs.
                bytes.asShortBuffer().put(buffer, 0, n)
                out.write(bytes.array(), 0, n * 2)
                samples += n
                // The clock comes from samples written: 48 000 samples give 3000 ms.
                Live.elapsedMs = samples * 1000 / RATE
            }
            mic.stop()
            mic.release()
            out.seek(0)
            // The RIFF and data sizes now match the samples written, such as 96 000 bytes for 3 s.
            out.write(wavHeader(samples * 2))
        }
        app.store.save(rec.copy(durationMs = samples * 1000 / RATE))
        Live.id = ""
        Live.recording = false
        Live.paused = false
        Live.elapsedMs = 0
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        stopSelf()
        // Phone recordings go to ProcessService. Cloud ones sync now only if the server is set up;
        // otherwise they wait for a later sync.
        if (rec.via == "phone") {
            ProcessService.start(this, rec.id)
        } else if (rec.via == "cloud" && app.prefs.settings.value.configured) {
            app.sync()
        }
    }

    companion object {
        private const val RATE = 16000
        private const val CHANNEL = "record"
        private const val NOTIFICATION = 1
        private const val VIA = "via"
        private const val PAUSE = "pause"
        private const val RESUME = "resume"
        private const val STOP = "stop"

        fun start(context: Context, via: String) {
            context.startForegroundService(Intent(context, RecordService::class.java).putExtra(VIA, via))
        }

        fun pause(context: Context) = send(context, PAUSE)

        fun resume(context: Context) = send(context, RESUME)

        fun stop(context: Context) = send(context, STOP)

        private fun send(context: Context, action: String) {
            // Control actions reach onStartCommand with an action set and no via.
            context.startService(Intent(context, RecordService::class.java).setAction(action))
        }

        /** "m:ss", such as 1:05 for 65 000 ms. */
        fun clock(ms: Long) = "%d:%02d".format(ms / 60000, ms / 1000 % 60)
    }
}

package com.syvefen.readersrecorder.data

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * The recordings on the phone, in `filesDir/recordings`: `<id>.wav` (the audio), `<id>.clean.wav` (the
 * levelled copy), `<id>.json` (the metadata), `<id>.txt` (the transcript) and `<id>.summary.txt`.
 */
class Store(context: Context) {
    val dir = File(context.filesDir, "recordings").apply { mkdirs() }
    private val list = mutableStateOf(load())

    /** Every recording, newest first. */
    val all: State<List<Recording>> = list

    /** A new recording titled by its start time; it is listed once it is saved. */
    fun create(kind: String, via: String): Recording {
        val now = System.currentTimeMillis()
        val title = SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.US).format(Date(now))
        return Recording(UUID.randomUUID().toString(), title, kind, via, now)
    }

    fun save(rec: Recording) {
        val json = JSONObject()
            .put("id", rec.id).put("title", rec.title).put("kind", rec.kind).put("via", rec.via)
            .put("createdMs", rec.createdMs).put("durationMs", rec.durationMs)
            .put("uploaded", rec.uploaded).put("cleaned", rec.cleaned)
        file(rec, ".json").writeText(json.toString())
        list.value = load()
    }

    fun audio(rec: Recording) = file(rec, ".wav")

    /** The levelled copy once there is one, else the recorded audio. */
    fun playable(rec: Recording): File = file(rec, ".clean.wav").takeIf { rec.cleaned && it.exists() } ?: audio(rec)

    /** A blank title keeps the old one. */
    fun rename(rec: Recording, title: String): Recording {
        val renamed = rec.copy(title = title.trim().ifBlank { rec.title })
        save(renamed)
        return renamed
    }

    fun delete(rec: Recording) {
        dir.listFiles { f -> f.name.startsWith(rec.id + ".") }?.forEach { it.delete() }
        list.value = load()
    }

    fun transcript(rec: Recording) = text(file(rec, ".txt"))

    fun summary(rec: Recording) = text(file(rec, ".summary.txt"))

    /** A file of this recording's, such as ".txt" for its transcript. */
    fun file(rec: Recording, suffix: String) = File(dir, rec.id + suffix)

    private fun text(f: File) = if (f.exists()) f.readText() else ""

    private fun load(): List<Recording> = (dir.listFiles { f -> f.name.endsWith(".json") } ?: emptyArray())
        .map { JSONObject(it.readText()) }
        .map {
            Recording(
                it.getString("id"), it.getString("title"), it.getString("kind"), it.getString("via"),
                it.getLong("createdMs"), it.getLong("durationMs"), it.getBoolean("uploaded"), it.getBoolean("cleaned"),
            )
        }
        .sortedByDescending { it.createdMs }
}

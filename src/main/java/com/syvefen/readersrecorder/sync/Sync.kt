/*
 * Talks WebDAV to the server in the settings: uploads recordings, fetches the transcripts and
 * summaries that the cloud worker writes beside them, and renames and deletes their remote copies.
 * Each file is `<server>/<folder>/<title><suffix>`, sent with Basic auth.
 */
package com.syvefen.readersrecorder.sync

import com.syvefen.readersrecorder.data.Recording
import com.syvefen.readersrecorder.data.Settings
import com.syvefen.readersrecorder.data.Store
import java.io.File
import java.net.HttpURLConnection
import java.net.ProtocolException
import java.net.URL
import java.net.URLEncoder
import java.util.Base64

object Sync {
    private val SIDE_FILES = listOf(".txt", ".summary.txt")
    private val ALL_FILES = listOf(".wav") + SIDE_FILES

    /** Uploads what is not yet on the server, then fetches the transcripts and summaries of what is. */
    fun sync(store: Store, settings: Settings) {
        val pending = store.all.value.filter { !it.uploaded }
        if (pending.isNotEmpty()) request("MKCOL", url(settings, null), settings, 405)
        for (rec in pending) {
            request("PUT", url(settings, rec.title + ".wav"), settings, body = store.playable(rec))
            store.save(rec.copy(uploaded = true))
        }
        for (rec in store.all.value.filter { it.uploaded }) {
            for (suffix in SIDE_FILES) {
                val text = request("GET", url(settings, rec.title + suffix), settings, 404) ?: continue
                store.file(rec, suffix).writeText(text)
            }
        }
    }

    /** Deletes the audio and its side files from the server; those already gone are fine. */
    fun deleteRemote(rec: Recording, settings: Settings) {
        for (suffix in ALL_FILES) request("DELETE", url(settings, rec.title + suffix), settings, 404)
    }

    /** Moves an uploaded recording's audio, and the side files that exist, to the new title. */
    fun renameRemote(old: Recording, new: Recording, settings: Settings) {
        if (!old.uploaded || old.title == new.title) return
        for (suffix in ALL_FILES) {
            if (suffix != ".wav" && request("HEAD", url(settings, old.title + suffix), settings, 404) == null) continue
            request("MOVE", url(settings, old.title + suffix), settings) {
                setRequestProperty("Destination", url(settings, new.title + suffix).toString())
                setRequestProperty("Overwrite", "T")
            }
        }
    }

    private fun url(settings: Settings, name: String?): URL {
        val path = listOfNotNull(settings.folder.takeIf { it.isNotBlank() }, name)
            .joinToString("/") { URLEncoder.encode(it, "UTF-8").replace("+", "%20") }
        return URL(settings.server.trimEnd('/') + "/" + path)
    }

    /**
     * Sends one request and returns the body of a success. A status equal to [allowed] counts as done
     * and returns null; 401 and other failures throw a [WebDavException].
     */
    private fun request(
        method: String,
        url: URL,
        settings: Settings,
        allowed: Int? = null,
        body: File? = null,
        setup: HttpURLConnection.() -> Unit = {},
    ): String? {
        val conn = url.openConnection() as HttpURLConnection
        try {
            setMethod(conn, method)
            val auth = Base64.getEncoder().encodeToString("${settings.username}:${settings.password}".toByteArray())
            conn.setRequestProperty("Authorization", "Basic $auth")
            conn.setup()
            if (body != null) {
                conn.doOutput = true
                conn.setFixedLengthStreamingMode(body.length())
                conn.outputStream.use { out -> body.inputStream().use { it.copyTo(out) } }
            }
            val code = conn.responseCode
            return when {
                code == allowed -> null
                code == 401 -> throw WebDavException(WebDavException.Kind.LOGIN)
                code !in 200..299 -> throw WebDavException(WebDavException.Kind.HTTP, code, method)
                else -> conn.inputStream.use { it.readBytes().decodeToString() }
            }
        } finally {
            conn.disconnect()
        }
    }

    /** HttpURLConnection refuses WebDAV verbs such as MKCOL and MOVE, so those are set on its field. */
    private fun setMethod(conn: HttpURLConnection, method: String) {
        try {
            conn.requestMethod = method
        } catch (e: ProtocolException) {
            try {
                HttpURLConnection::class.java.getDeclaredField("method").apply { isAccessible = true }.set(conn, method)
            } catch (e: Exception) {
                throw WebDavException(WebDavException.Kind.METHOD, method = method)
            }
        }
    }
}

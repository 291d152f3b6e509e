/*
 * Reads every setting afresh from SharedPreferences into one Settings value after each write, so
 * the published state matches what is stored.
 */
package com.syvefen.readersrecorder.data

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

/** Keeps [Settings] in SharedPreferences and publishes them as Compose state, so every screen follows a change. */
class Prefs(context: Context) {
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    private val state = mutableStateOf(load())
    val settings: State<Settings> = state

    var kind: String
        get() = state.value.kind
        set(value) = put("kind", value)

    /**
     * Dark turns light and any other theme turns dark.
     */
    fun nextTheme() = put("theme", Palettes.next(state.value.theme))

    /** Stores one setting under its [Settings] field name; enums are stored by name. */
    fun put(key: String, value: Any) {
        prefs.edit().apply {
            // Anything not Boolean is stored as its text. These enums don't override toString, so
            // their names come back through valueOf in load.
            if (value is Boolean) putBoolean(key, value) else putString(key, value.toString())
        }.apply()
        // apply updates SharedPreferences in memory at once, so the reload here already sees the
        // new value.
        state.value = load()
    }

    private fun load(): Settings {
        val d = Settings()
        // Absent keys give the Settings default.
        fun text(key: String, default: String) = prefs.getString(key, default) ?: default
        return Settings(
            server = text("server", d.server),
            username = text("username", d.username),
            password = text("password", d.password),
            folder = text("folder", d.folder),
            processing = text("processing", d.processing),
            kind = text("kind", d.kind),
            theme = text("theme", d.theme),
            font = FontChoice.valueOf(text("font", d.font.name)),
            textSize = TextSize.valueOf(text("textSize", d.textSize.name)),
            align = Align.valueOf(text("align", d.align.name)),
            haptics = prefs.getBoolean("haptics", d.haptics),
        )
    }

    companion object {
        val KINDS = listOf("memo", "lecture", "conversation")
    }
}

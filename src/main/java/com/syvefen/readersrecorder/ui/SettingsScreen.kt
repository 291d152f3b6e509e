/*
 * Draws the settings screen as one scrolling column of rows read from prefs.settings, and writes
 * every change back through prefs.put or prefs.nextTheme. The four text fields open a shared
 * TextPrompt through the asking state, while the other rows step to the next choice on each tap
 * using after, wrapping at the end.
 */
package com.syvefen.readersrecorder.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.syvefen.readersrecorder.R
import com.syvefen.readersrecorder.data.Align
import com.syvefen.readersrecorder.data.FontChoice
import com.syvefen.readersrecorder.data.Prefs
import com.syvefen.readersrecorder.data.TextSize

private val PROCESSING = listOf("phone", "cloud", "off")

/**
 * Returns the item after [item], wrapping: PROCESSING.after("off") is index (2 + 1) % 3 = 0,
 * "phone". An item not in the list gives indexOf -1 and so the first entry.
 */
private fun <T> List<T>.after(item: T) = this[(indexOf(item) + 1) % size]

/** The server and its folder (each asked in a prompt), then choices that step on at each tap. */
@Composable
internal fun SettingsScreen(prefs: Prefs, nav: Nav) {
    val s = prefs.settings.value
    // The field being asked for: its key, the label of its prompt and the text the prompt starts from.
    var asking by remember { mutableStateOf<Triple<String, Int, String>?>(null) }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        ScreenTitle(stringResource(R.string.settings), { nav.pop() })
        // Each triple is the prefs key, the prompt label and the current value; the key is what
        // the prompt's result is stored under.
        val fields = listOf(
            Triple("server", R.string.ask_server, s.server),
            Triple("username", R.string.ask_username, s.username),
            Triple("password", R.string.ask_password, s.password),
            Triple("folder", R.string.folder, s.folder),
        )
        for ((key, label, value) in fields) {
            // The password is shown as dots and asked for anew.
            val hidden = key == "password"
            // One dot per character, so the length still shows.
            TextRow(stringResource(label), if (hidden) "\u2022".repeat(value.length) else value, onClick = {
                asking = Triple(key, label, if (hidden) "" else value)
            })
        }
        // Any value other than cloud or off reads as phone, and tapping it stores phone, since
        // after maps an unknown value to index 0.
        val processing = when (s.processing) {
            "cloud" -> R.string.processing_cloud
            "off" -> R.string.processing_off
            else -> R.string.processing_phone
        }
        TextRow(stringResource(R.string.processing), stringResource(processing), onClick = {
            prefs.put("processing", PROCESSING.after(s.processing))
        })
        TextRow(stringResource(R.string.colours), themeName(s.theme), onClick = { prefs.nextTheme() })
        TextRow(stringResource(R.string.font), s.font.name.lowercase(), onClick = {
            prefs.put("font", FontChoice.entries.after(s.font))
        })
        TextRow(stringResource(R.string.text_size), s.textSize.name.lowercase(), onClick = {
            prefs.put("textSize", TextSize.entries.after(s.textSize))
        })
        TextRow(stringResource(R.string.alignment), s.align.name.lowercase(), onClick = {
            prefs.put("align", Align.entries.after(s.align))
        })
        TextRow(stringResource(R.string.haptics), stringResource(if (s.haptics) R.string.on else R.string.off), onClick = {
            prefs.put("haptics", !s.haptics)
        })
    }
    // OK stores the trimmed text under the field's key and closes the prompt; dismissing closes it
    // without saving.
    asking?.let { (key, label, initial) ->
        TextPrompt(stringResource(label), initial, onDone = { prefs.put(key, it.trim()); asking = null }, onDismiss = { asking = null })
    }
}

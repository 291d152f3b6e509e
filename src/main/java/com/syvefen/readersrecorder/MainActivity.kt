/*
 * Hosts every screen in one Compose tree: Nav's current entry picks which screen draws, and the
 * list screen's UI state (selection, menus, renaming) is remembered here so it survives
 * recomposition. Recording starts through record. It first secures the microphone permission,
 * keeping the wanted route in pendingVia while the system dialog is open, then starts
 * RecordService and pushes the record screen.
 */
package com.syvefen.readersrecorder

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.syvefen.readersrecorder.ui.DetailScreen
import com.syvefen.readersrecorder.ui.ListScreen
import com.syvefen.readersrecorder.ui.LocalColors
import com.syvefen.readersrecorder.ui.Nav
import com.syvefen.readersrecorder.ui.ReaderTheme
import com.syvefen.readersrecorder.ui.RecordScreen
import com.syvefen.readersrecorder.ui.Screen
import com.syvefen.readersrecorder.ui.SettingsScreen

class MainActivity : ComponentActivity() {
    val nav = Nav()
    private val app get() = application as App

    // The route asked for while the microphone permission is being asked.
    private var pendingVia: String? = null
    /**
     * Registered as a field so it exists before the activity starts, as the result API requires. A
     * denial does nothing and leaves the user on the current screen.
     */
    private val askMic = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) record(pendingVia)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val settings = app.prefs.settings
            ReaderTheme(settings.value) {
                val colors = LocalColors.current
                val scope = rememberCoroutineScope()
                val selected = remember { mutableStateListOf<String>() }
                val selecting = remember { mutableStateOf(false) }
                val menu = remember { mutableStateOf(false) }
                val rowMenu = remember { mutableStateOf<String?>(null) }
                val viaMenu = remember { mutableStateOf(false) }
                val renaming = remember { mutableStateOf<String?>(null) }
                // Back is handled only while there is a screen to pop; at the root the system
                // handles it.
                BackHandler(nav.stack.size > 1) { nav.pop() }
                Box(Modifier.fillMaxSize().background(colors.bg)) {
                    // The screen drawn follows Nav's current entry, so a push or pop switches it.
                    when (val screen = nav.current) {
                        Screen.List -> ListScreen(
                            this@MainActivity, app, nav, selected, app.store.all.value, settings, RecordService.Live,
                            this@MainActivity, scope, colors, selecting, menu, rowMenu, app.status, viaMenu, app.store.all, renaming,
                        )()
                        Screen.Record -> RecordScreen(nav)
                        is Screen.Detail -> DetailScreen(app, nav, scope, screen.id)
                        is Screen.Settings -> SettingsScreen(app.prefs, nav)
                    }
                }
            }
        }
    }

    /** Records by [via], or by the route set in Settings, once the microphone may be used. */
    fun record(via: String? = null) {
        // Without the permission the request is deferred: the route is kept and the launcher calls
        // record again once the permission is granted.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            pendingVia = via
            askMic.launch(Manifest.permission.RECORD_AUDIO)
            return
        }
        // A null route falls back to the processing setting, "phone" by default.
        RecordService.start(this, via ?: app.prefs.settings.value.processing)
        nav.push(Screen.Record)
    }
}

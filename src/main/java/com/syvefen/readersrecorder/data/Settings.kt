package com.syvefen.readersrecorder.data

enum class FontChoice { SERIF, SANS, MONO }

enum class TextSize { SMALL, MEDIUM, LARGE }

enum class Align { LEFT, CENTER }

/** What the user set: the WebDAV server, how recordings are processed, and how the screens look. */
data class Settings(
    val server: String = "",
    val username: String = "",
    val password: String = "",
    val folder: String = "Recordings",
    val processing: String = "phone",
    val kind: String = "memo",
    val theme: String = "light",
    val font: FontChoice = FontChoice.SANS,
    val textSize: TextSize = TextSize.MEDIUM,
    val align: Align = Align.LEFT,
    val haptics: Boolean = true,
) {
    /** Sync is set up once the server and both credentials are given. */
    val configured: Boolean
        get() = server.isNotBlank() && username.isNotBlank() && password.isNotBlank()
}

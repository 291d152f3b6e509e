package com.syvefen.readersrecorder.data

/** Colours as ARGB; [tiles] draws rows as tiles on the background instead of plain lines. */
class Palette(
    val bg: Long,
    val fg: Long,
    val accent: Long,
    val onAccent: Long,
    val tile: Long,
    val tile2: Long,
    val press: Long,
    val tiles: Boolean,
)

object Palettes {
    private val LIGHT = Palette(0xFFFAF7F0, 0xFF1C1B19, 0xFFB3261E, 0xFFFFFFFF, 0xFFEFEAE0, 0xFFE4DDD0, 0xFFD8D0C0, false)
    private val DARK = Palette(0xFF121212, 0xFFECE6DA, 0xFFFF8A80, 0xFF1C1B19, 0xFF1E1E1E, 0xFF2A2A2A, 0xFF3A3A3A, true)

    /** "light" and "dark" are fixed; any other theme follows the system. */
    fun of(theme: String, systemDark: Boolean): Palette =
        if (theme == "dark" || theme != "light" && systemDark) DARK else LIGHT

    fun next(theme: String) = if (theme == "dark") "light" else "dark"
}

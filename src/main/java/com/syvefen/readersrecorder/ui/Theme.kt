/*
 * Turns the user's Settings into Compose theme values. ReaderTheme resolves a palette, font
 * family, weight, text size and alignment flag, then publishes them with the haptics flag through
 * three composition locals. tileTextStyle reads those locals back, so it reflects the settings
 * only when called inside ReaderTheme's content; elsewhere the locals' defaults apply.
 */
package com.syvefen.readersrecorder.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.syvefen.readersrecorder.data.Align
import com.syvefen.readersrecorder.data.FontChoice
import com.syvefen.readersrecorder.data.Palettes
import com.syvefen.readersrecorder.data.Settings
import com.syvefen.readersrecorder.data.TextSize

/** Current theme colors + typography, readable anywhere via CompositionLocal. */
val LocalColors = compositionLocalOf { ReaderColors(Color.Black, Color.White) }
/**
 * Default outside any ReaderTheme: sans-serif Light at 28.sp, the same values ReaderTheme yields
 * for SANS at MEDIUM size.
 */
val LocalTypo = compositionLocalOf { ReaderTypography(FontFamily.SansSerif, FontWeight.Light, 28.sp, true) }
val LocalHaptics = compositionLocalOf { true }

/**
 * Weighted channel sum with weights 0.299, 0.587 and 0.114; white gives 1, black 0, pure green
 * 0.587.
 */
private fun Color.luminance() = red * 0.299f + green * 0.587f + blue * 0.114f

/** Provides the theme colors, typography and haptics setting derived from [settings] to [content]. */
@Composable
fun ReaderTheme(settings: Settings, content: @Composable () -> Unit) {
    val systemDark = isSystemInDarkTheme()
    // The system dark-mode flag is passed with the chosen theme, so the palette can depend on
    // both.
    val p = Palettes.of(settings.theme, systemDark)
    val colors = ReaderColors(
        bg = Color(p.bg), fg = Color(p.fg), accent = Color(p.accent), onAccent = Color(p.onAccent),
        tile = Color(p.tile), tile2 = Color(p.tile2), press = Color(p.press), tiles = p.tiles
    )
    // The when has no else branch, so every FontChoice must map to a family here.
    val font = when (settings.font) { FontChoice.SERIF -> FontFamily.Serif; FontChoice.SANS -> FontFamily.SansSerif; FontChoice.MONO -> FontFamily.Monospace }
    val weight = if (settings.font == FontChoice.SANS) FontWeight.Light else FontWeight.Normal
    // Example: LARGE gives 32.sp, which tileTextStyle turns into a 40.sp line height.
    val tileSize = when (settings.textSize) { TextSize.SMALL -> 24.sp; TextSize.MEDIUM -> 28.sp; TextSize.LARGE -> 32.sp }
    val typo = ReaderTypography(font, weight, tileSize, settings.align == Align.LEFT)

    // Every composable inside content reads these values; the haptics setting passes through
    // unchanged.
    CompositionLocalProvider(
        LocalColors provides colors,
        LocalTypo provides typo,
        LocalHaptics provides settings.haptics,
        content = content
    )
}

@Composable
fun tileTextStyle(): TextStyle {
    val t = LocalTypo.current; val c = LocalColors.current
    // Line height scales with the tile size, e.g. 28.sp gives 35.sp.
    return TextStyle(color = c.fg, fontSize = t.tile, fontWeight = t.weight, fontFamily = t.family,
        textAlign = t.textAlign, lineHeight = t.tile * 1.25f)
}

/** The theme's colours; rows are drawn as [tile]s when [tiles] is set. */
data class ReaderColors(
    val bg: Color,
    val fg: Color,
    val accent: Color = fg,
    val onAccent: Color = bg,
    val tile: Color = bg,
    val tile2: Color = bg,
    val press: Color = fg.copy(alpha = 0.15f),
    val tiles: Boolean = false,
) {
    fun isDark() = bg.luminance() < 0.5f
}

/** Font, weight and size of the rows' text, and whether it is left-aligned or centred. */
data class ReaderTypography(val family: FontFamily, val weight: FontWeight, val tile: TextUnit, val left: Boolean) {
    val textAlign: TextAlign
        get() = if (left) TextAlign.Left else TextAlign.Center
}

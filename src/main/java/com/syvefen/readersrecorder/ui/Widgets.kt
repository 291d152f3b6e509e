/*
 * The building blocks every screen draws with: a title bar, text rows, small print, rules, and the
 * menus and prompts that are laid over a screen. They take their colours and type from ReaderTheme.
 */
package com.syvefen.readersrecorder.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syvefen.readersrecorder.R

val RowPadH = 20.dp

/** A title with an optional back arrow on the left and an optional [action] on the right that calls [onMenu]. */
@Composable
fun ScreenTitle(title: String, onBack: (() -> Unit)?, action: String? = null, onMenu: (() -> Unit)? = null) {
    val c = LocalColors.current
    val style = TextStyle(color = c.fg, fontSize = 22.sp, fontWeight = FontWeight.Bold)
    Row(Modifier.fillMaxWidth().padding(vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
        if (onBack != null) {
            BasicText("\u2039", Modifier.noRippleClickable(onBack).padding(horizontal = RowPadH), style)
        }
        BasicText(title, Modifier.weight(1f).padding(start = if (onBack == null) RowPadH else 0.dp), style)
        if (action != null && onMenu != null) {
            BasicText(action, Modifier.noRippleClickable(onMenu).padding(horizontal = RowPadH), style)
        }
    }
}

@Composable
fun EmptyListHint() {
    Small(stringResource(R.string.empty), Modifier.padding(RowPadH))
}

@Composable
fun Small(text: String, modifier: Modifier = Modifier, maxLines: Int = Int.MAX_VALUE) {
    BasicText(text, modifier, TextStyle(color = LocalColors.current.fg.copy(alpha = 0.7f), fontSize = 15.sp), maxLines = maxLines)
}

@Composable
fun Rule() {
    Box(Modifier.fillMaxWidth().height(1.dp).background(LocalColors.current.fg.copy(alpha = 0.2f)))
}

/**
 * A row in the theme's tile text, with a [status] line under it. [accent] fills it with the accent
 * colour, [red] draws its title in red, and without [onClick] it leaves presses to its parent.
 */
@Composable
fun TextRow(title: String, status: String? = null, accent: Boolean = false, red: Boolean = false, onClick: (() -> Unit)? = null) {
    val c = LocalColors.current
    val style = tileTextStyle()
    val color = when {
        accent -> c.onAccent
        red -> Color(0xFFD32F2F)
        else -> c.fg
    }
    val back = when {
        accent -> Modifier.background(c.accent)
        c.tiles -> Modifier.background(c.tile)
        else -> Modifier
    }
    Column(
        Modifier.fillMaxWidth().then(back)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = RowPadH, vertical = 10.dp),
    ) {
        BasicText(title, Modifier.fillMaxWidth(), style.copy(color = color))
        if (status != null) Small(status)
    }
}

/** A tap and a long press; the long press buzzes when haptics are on. */
@OptIn(ExperimentalFoundationApi::class)
fun Modifier.pressable(onClick: () -> Unit, onLongClick: () -> Unit): Modifier = composed {
    combinedClickable(hapticFeedbackEnabled = LocalHaptics.current, onLongClick = onLongClick, onClick = onClick)
}

fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = clickable(interactionSource = null, indication = null, onClick = onClick)

class MenuItem(val label: String, val hint: String? = null, val onClick: () -> Unit)

/** A menu laid over the screen; choosing an item runs it and closes the menu, as does a tap beside it. */
@Composable
fun TextMenu(title: String?, items: List<MenuItem>, onDismiss: () -> Unit, footer: List<MenuItem> = emptyList()) {
    Overlay(onDismiss) {
        if (title != null) ScreenTitle(title, null)
        for (item in items + footer) {
            if (item === footer.firstOrNull()) Rule()
            TextRow(item.label, item.hint, onClick = { item.onClick(); onDismiss() })
        }
    }
}

/** Asks for one line of text, starting from [initial]. */
@Composable
fun TextPrompt(title: String, initial: String, onDone: (String) -> Unit, onDismiss: () -> Unit) {
    var text by remember { mutableStateOf(initial) }
    val c = LocalColors.current
    Overlay(onDismiss) {
        ScreenTitle(title, null)
        BasicTextField(
            text, { text = it },
            Modifier.fillMaxWidth().padding(horizontal = RowPadH).background(c.tile).padding(8.dp),
            textStyle = tileTextStyle(), singleLine = true, cursorBrush = SolidColor(c.fg),
        )
        Row {
            Box(Modifier.weight(1f)) { TextRow(stringResource(R.string.action_cancel), onClick = onDismiss) }
            Box(Modifier.weight(1f)) { TextRow(stringResource(R.string.action_ok), accent = true, onClick = { onDone(text) }) }
        }
    }
}

@Composable
private fun Overlay(onDismiss: () -> Unit, content: @Composable () -> Unit) {
    val c = LocalColors.current
    Box(Modifier.fillMaxSize().background(Color(0x99000000)).noRippleClickable(onDismiss), Alignment.Center) {
        Column(Modifier.fillMaxWidth().padding(24.dp).background(c.bg).noRippleClickable {}.padding(vertical = 8.dp)) {
            content()
        }
    }
}

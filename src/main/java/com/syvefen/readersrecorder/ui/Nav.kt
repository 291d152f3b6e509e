package com.syvefen.readersrecorder.ui

import androidx.compose.runtime.mutableStateListOf

/** The screens, one a route. */
sealed interface Screen {
    object List : Screen
    object Record : Screen
    data class Detail(val id: String) : Screen
    class Settings : Screen
}

/** A back stack of screens that starts at the list; MainActivity shows its top. */
class Nav {
    val stack = mutableStateListOf<Screen>(Screen.List)

    val current: Screen
        get() = stack.last()

    fun push(screen: Screen) {
        stack.add(screen)
    }

    /** False at the list, where there is nothing to go back to. */
    fun pop(): Boolean = stack.size > 1 && stack.removeAt(stack.lastIndex) != null

    fun home() {
        stack.removeRange(1, stack.size)
    }
}

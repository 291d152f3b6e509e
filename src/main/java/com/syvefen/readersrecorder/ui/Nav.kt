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

    /** Goes back one screen; the list stays. */
    fun pop() {
        if (stack.size > 1) stack.removeAt(stack.lastIndex)
    }

    fun home() {
        stack.removeRange(1, stack.size)
    }
}

/*
 * A key function that ignores its argument and always returns null.
 */
package com.syvefen.readersrecorder.ui

internal object ListItemNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}

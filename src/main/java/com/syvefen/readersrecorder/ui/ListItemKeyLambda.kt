/*
 * Turns an item-based key function into an index-based one; an index outside the captured list
 * throws.
 */
package com.syvefen.readersrecorder.ui

internal class ListItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}

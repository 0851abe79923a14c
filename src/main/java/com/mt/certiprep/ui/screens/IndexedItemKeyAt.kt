/*
 * Adapts a key function that takes an index and its item into a lookup by index alone over the
 * given list.
 */
package com.mt.certiprep.ui.screens

internal class IndexedItemKeyAt(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}

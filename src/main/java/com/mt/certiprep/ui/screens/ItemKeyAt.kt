/*
 * Turns a per-item key function into a lookup by index over the list; an index outside the list
 * throws from the list.
 */
package com.mt.certiprep.ui.screens

internal class ItemKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

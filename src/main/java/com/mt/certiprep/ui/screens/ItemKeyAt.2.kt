package com.mt.certiprep.ui.screens

internal class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Looks up the key of the item at this index, which must be within items.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}

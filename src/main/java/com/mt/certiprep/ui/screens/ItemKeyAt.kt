package com.mt.certiprep.ui.screens

/**
 * Adapts a per-item key lookup to a per-index one; out-of-range indices throw.
 */
private class ItemKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

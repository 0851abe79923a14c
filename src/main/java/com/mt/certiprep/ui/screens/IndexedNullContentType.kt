package com.mt.certiprep.ui.screens

internal class IndexedNullContentType(
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * Still throws on an out-of-range index, even though the type is always null.
     */
    override fun invoke(index: Int): Any? {
        // Reads the item only for its index check; there is no content type
        items[index]
        return null
    }
}

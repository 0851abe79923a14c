package com.mt.certiprep.ui.screens

/**
 * Adapts a per-item content type to a per-index one; may return null.
 */
private class ItemContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

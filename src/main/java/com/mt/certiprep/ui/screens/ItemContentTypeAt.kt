/*
 * Turns a per-item content type function into a lookup by index, reading the item from the list
 * before passing it on.
 */
package com.mt.certiprep.ui.screens

internal class ItemContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

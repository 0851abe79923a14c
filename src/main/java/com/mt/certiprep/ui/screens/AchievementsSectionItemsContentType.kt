/*
 * Adapts a per-achievement content-type function to an index-based one by reading items[index]
 * first.
 */
package com.mt.certiprep.ui.screens

internal class AchievementsSectionItemsContentType(
    private val contentType: (Achievement) -> Any?,
    private val items: List<Achievement>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

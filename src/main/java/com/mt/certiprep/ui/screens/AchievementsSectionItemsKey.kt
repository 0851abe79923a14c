/*
 * Turns a per-achievement key function into an index-based key lookup over the held list.
 */
package com.mt.certiprep.ui.screens

internal class AchievementsSectionItemsKey(
    private val key: (Achievement) -> Any,
    private val items: List<Achievement>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}

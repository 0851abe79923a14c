/*
 * Content-type function that returns null for every achievement it is given.
 */
package com.mt.certiprep.ui.screens

internal object AchievementsSectionItemsNullContentType : Function1<Achievement, Nothing?> {
    override fun invoke(it: Achievement): Nothing? = null
}

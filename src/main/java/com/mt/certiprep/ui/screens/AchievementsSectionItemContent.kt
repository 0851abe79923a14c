/*
 * Draws one achievement card per lazy-list index by looking the achievement up in the held list.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class AchievementsSectionItemContent(
    private val items: List<Achievement>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws.
        val achievement = items[index]
        AchievementCard(achievement)
    }
}

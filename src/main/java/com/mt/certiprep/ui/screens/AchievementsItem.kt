/*
 * Renders the achievements section for the stored user profile as one lazy-list item.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class AchievementsItem(
    private val currentUser: UserProfile,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        AchievementsSection(currentUser)
    }
}

/*
 * Draws the leaderboard row at index i, ranking it by list position so index 0 shows rank 1.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.LeaderboardIndexedItemContent(
    i: Int,
    items: List<LeaderboardUser>
) {
    LeaderboardUserCard(
        user = items[i],
        rank = i + 1
    )
}

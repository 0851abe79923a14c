package com.mt.certiprep.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.LeaderboardIndexedItemContent(
    i: Int,
    items: List<Any>
) {
    LeaderboardUserCard(
        user = items[i] as LeaderboardUser,
        rank = i + 1
    )
}

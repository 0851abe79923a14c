/*
 * Draws the signed-in user's own leaderboard card by copying their profile fields into a
 * LeaderboardUser flagged as the current user.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
internal fun LazyItemScope.LeaderboardCurrentUserItem(currentUser: UserProfile) {
    // The rank shown is the profile's stored ranking, not a list position as in the indexed rows.
    LeaderboardUserCard(
        user = LeaderboardUser(
            name = currentUser.name,
            avatar = currentUser.avatar,
            points = currentUser.points,
            level = currentUser.level,
            levelNumber = currentUser.levelNumber,
            medals = currentUser.medals,
            studyHours = currentUser.studyHours,
            ranking = currentUser.ranking,
            isCurrentUser = true,
            profileImage = currentUser.profileImage
        ),
        rank = currentUser.ranking
    )
}

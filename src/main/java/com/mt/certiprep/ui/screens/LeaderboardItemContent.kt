/*
 * Draws one leaderboard list row, choosing the card by whether the profile search has results.
 * With no results the row is a friend card whose action cancels a race for the current user. With
 * results it is a search card that can add the user to the race or remove them, depending on
 * whether their id is among the race user ids.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.mt.certiprep.ui.viewmodel.LeaderboardViewModel
import com.mt.certiprep.ui.viewmodel.ProfileUiState

@Composable
internal fun LazyItemScope.LeaderboardItemContent(
    i: Int,
    items: List<LeaderboardUser>,
    state: ProfileUiState.Success,
    currentUser: UserProfile,
    viewModel: LeaderboardViewModel
) {
    val user = items[i]
    if (state.searchResults.isEmpty()) {
        FriendCard(
            user = user,
            userId = currentUser.id,
            onAddRemoveToRaceClick = remember(viewModel, currentUser) {
                CancelRaceFriendAction(viewModel, currentUser)
            }
        )
    } else {
        // An id that is null or not a number counts as not in the race, so "abc" gives false.
        val isInRace = user.id?.toLongOrNull()?.let { it in state.raceUserIds } ?: false
        SearchResultCard(
            user = user,
            isInRace = isInRace,
            onAddToRaceClick = remember(viewModel, currentUser) {
                SaveRaceAction(viewModel, currentUser)
            },
            onRemoveFromRaceClick = remember(viewModel, currentUser) {
                CancelRaceUserAction(viewModel, currentUser)
            }
        )
    }
}

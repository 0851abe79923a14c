/*
 * Leaderboard screen states: Loading, Error with a message, or Success holding the user, top and
 * race lists, plus search hits and race user ids that default to empty.
 */
package com.mt.certiprep.ui.viewmodel

import com.mt.certiprep.ui.screens.LeaderboardUser
import com.mt.certiprep.ui.screens.UserProfile

sealed class ProfileUiState {
    object Loading : ProfileUiState()
    data class Success(
        val userProfile: UserProfile,
        val topUserProfiles: List<LeaderboardUser>,
        val raceUserProfiles: List<LeaderboardUser>,
        val searchResults: List<LeaderboardUser> = emptyList(),
        val raceUserIds: Set<Long> = emptySet()
    ) : ProfileUiState()
    data class Error(val message: String) : ProfileUiState()
}

/*
 * Carries one user profile plus two lists of profiles, top users and race users, as one
 * leaderboard result.
 */
package com.mt.certiprep.data.response

import com.mt.certiprep.dto.response.UserProfileResponse

data class LeaderboardResponse(
    val userProfile: UserProfileResponse,
    val topUserProfiles: List<UserProfileResponse>,
    val raceUserProfiles: List<UserProfileResponse>
)

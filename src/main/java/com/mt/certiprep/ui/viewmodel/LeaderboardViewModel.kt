package com.mt.certiprep.ui.viewmodel

import com.mt.certiprep.dto.response.UserProfileResponse
import com.mt.certiprep.ui.screens.LeaderboardUser
import com.mt.certiprep.ui.screens.LearnerLevel
import com.mt.certiprep.ui.screens.UserProfile

/**
 * A non-numeric id becomes 0, and a null name shows as "Unknown" with avatar letter "A".
 */
fun UserProfileResponse.toUserProfile() = UserProfile(
    id = id.toLongOrNull() ?: 0L,
    name = name ?: "Unknown",
    avatarText = name?.firstOrNull()?.toString() ?: "A",
    level = when (level) {
        // Levels outside 1..7 fall back to NEW_LEARNER, but levelNumber keeps the raw value.
        1 -> LearnerLevel.NEW_LEARNER
        2 -> LearnerLevel.ACTIVE_LEARNER
        3 -> LearnerLevel.SENIOR_LEARNER
        4 -> LearnerLevel.KNOWLEDGE_EXPERT
        5 -> LearnerLevel.WISDOM_MASTER
        6 -> LearnerLevel.PROFESSOR
        7 -> LearnerLevel.ACADEMIC_LEGEND
        else -> LearnerLevel.NEW_LEARNER
    }, // Использовать уровень из ответа сервера (1-7)
    levelNumber = level, // Использовать номер уровня из ответа сервера (1-7)
    steps = 0,
    medals = medals,
    studyHours = studyHours,
    accuracy = accuracy * 100, // convert to percentage
    weeklyStreak = weeklyStreak,
    ranking = ranking,
    canClaimLevel = canClaimLevel,
    avatarUrl = profileImage?.takeIf { it.isNotEmpty() }
)

/**
 * Unlike toUserProfile, the name is used without a null fallback, and the string id is passed
 * through unparsed.
 */
fun UserProfileResponse.toLeaderboardUser(isFriend: Boolean = false) = LeaderboardUser(
    position = ranking,
    medals = medals,
    studyHours = studyHours,
    name = name,
    avatarText = name.firstOrNull()?.toString() ?: "A",
    steps = 0,
    level = when (level) {
        // Same 1..7 mapping as toUserProfile; keep both in step when levels change.
        1 -> LearnerLevel.NEW_LEARNER
        2 -> LearnerLevel.ACTIVE_LEARNER
        3 -> LearnerLevel.SENIOR_LEARNER
        4 -> LearnerLevel.KNOWLEDGE_EXPERT
        5 -> LearnerLevel.WISDOM_MASTER
        6 -> LearnerLevel.PROFESSOR
        7 -> LearnerLevel.ACADEMIC_LEGEND
        else -> LearnerLevel.NEW_LEARNER
    },
    levelNumber = level, // Использовать номер уровня из ответа сервера (1-7)
    isRaceMember = false,
    isFriend = isFriend,
    userId = id,
    avatarUrl = profileImage?.takeIf { it.isNotEmpty() }
)

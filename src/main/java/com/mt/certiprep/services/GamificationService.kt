/*
 * Applies stateless gamification rules, mapping achievement keys to badges and checking XP and
 * level thresholds. Nothing is stored between calls, so callers must keep XP and level themselves.
 */
package com.mt.certiprep.services

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Star
import androidx.compose.ui.graphics.Color

import com.mt.certiprep.ui.screens.Badge

/**
 * Gamification Service for managing badges, achievements, and progress
 */
class GamificationService {
    
    fun unlockBadge(achievement: String): Badge? {
        // Keys must match exactly, including case, and any other key yields null.
        return when(achievement) {
            "perfect_score" -> Badge("Điểm Hoàn Hảo", Icons.Filled.Star, Color(0xFFFFD700))
            "streak_7_days" -> Badge("Tuần Hoàn Hảo", Icons.Filled.LocalFireDepartment, Color.Red)
            "speed_demon" -> Badge("Tốc Độ Ánh Sáng", Icons.Filled.Speed, Color.Blue)
            else -> null
        }
    }
    
    fun calculateXP(correctAnswers: Int, timeSpent: Long): Int {
        // For example, 7 correct answers give 70 XP whatever timeSpent is.
        return correctAnswers * 10 // Simplified XP calculation
    }
    
    fun checkLevelUp(currentXP: Int, currentLevel: Int): Boolean {
        // Level 3 needs 3000 XP, so 2999 returns false and 3000 returns true.
        return currentXP >= currentLevel * 1000 // Simplified level-up logic
    }
}

/*
 * Defines seven learner tiers in ascending order, each pairing a display name, a rank from 1 to 7
 * and a colour.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.ui.graphics.Color

// Learner level enumeration
enum class LearnerLevel(val levelName: String, val level: Int, val color: Color) {
    /**
     * Colours are ARGB longs; the leading FF keeps every tier fully opaque.
     */
    NEW_LEARNER("New Learner", 1, Color(0xFF9E9E9E)),
    ACTIVE_LEARNER("Active Learner", 2, Color(0xFF4CAF50)),
    SENIOR_LEARNER("Senior Learner", 3, Color(0xFF2196F3)),
    KNOWLEDGE_EXPERT("Knowledge Expert", 4, Color(0xFF9C27B0)),
    WISDOM_MASTER("Wisdom Master", 5, Color(0xFFFF5722)),
    PROFESSOR("Professor", 6, Color(0xFFFFD700)),
    ACADEMIC_LEGEND("Academic Legend", 7, Color(0xFFE91E63))
}

package com.mt.certiprep.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

// Badge a user unlocks for an achievement
data class Badge(
    val name: String,
    val icon: ImageVector,
    val color: Color
)

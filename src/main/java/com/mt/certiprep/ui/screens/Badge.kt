package com.mt.certiprep.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A badge a user has earned, shown with its icon in its colour.
 */
data class Badge(
    val name: String,
    val icon: ImageVector,
    val color: Color
)

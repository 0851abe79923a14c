/*
 * Defines top-level opaque Compose colors in two sets of three hues, suffixed 80 and 40.
 */
package com.mt.certiprep.ui.theme

import androidx.compose.ui.graphics.Color

// ============================================================================
// 🎯 LEGACY COLORS
// ============================================================================

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

/**
 * The 40 set covers the same three roles as the 80 set.
 */
val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)

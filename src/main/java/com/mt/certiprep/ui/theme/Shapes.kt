/*
 * Rounded corner radii for the Material 3 theme: 4 dp for small, 8 dp for medium and 16 dp for
 * large shapes.
 */
package com.mt.certiprep.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

val Shapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(8.dp),
    large = RoundedCornerShape(16.dp)
)

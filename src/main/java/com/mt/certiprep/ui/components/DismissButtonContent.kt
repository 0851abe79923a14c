/*
 * Renders a button label as semibold 14 sp text; being private, the function can be called only
 * from within this file.
 */
package com.mt.certiprep.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Label of the filled dismiss button in ModernErrorDialog.
@Composable
private fun RowScope.DismissButtonContent(dismissButtonText: String) {
    // Semibold is one step heavier than the medium weight of the close label, and the colour is
    // left to the enclosing button.
    Text(text = dismissButtonText, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
}

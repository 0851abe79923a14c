/*
 * Renders a single button label as medium-weight 14 sp text, showing the caller's string
 * unchanged.
 */
package com.mt.certiprep.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Label of the outlined close button in ModernErrorDialog.
@Composable
fun RowScope.CloseButtonContent(closeButtonText: String) {
    // No colour is set, so the text takes the content colour supplied by the enclosing button.
    Text(text = closeButtonText, fontWeight = FontWeight.Medium, fontSize = 14.sp)
}

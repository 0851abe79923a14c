/*
 * Renders a medium-weight 14 sp button label whose colour is set explicitly rather than taken from
 * the enclosing button.
 */
package com.mt.certiprep.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.mt.certiprep.ui.theme.ModernColors

// Label of the text-style dismiss button in ModernErrorDialog.
@Composable
fun RowScope.TextDismissButtonContent(dismissButtonText: String) {
    // Because the colour is fixed here, any change to the button's content colour has no effect on
    // this label.
    Text(text = dismissButtonText, color = ModernColors.onSurfaceVariant, fontWeight = FontWeight.Medium, fontSize = 14.sp)
}

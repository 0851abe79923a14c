/*
 * Shows a single centered line confirming that the named plan is now active, with the same
 * decorative character on each side, in the theme's success color.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mt.certiprep.ui.theme.ModernColors

@Composable
internal fun PremiumSuccessActivatedText(
    purchasedPlanName: String
) {
    // The plan name is inserted as given, so an empty name still shows the frame and the word
    // Activated.
    Text(
        text = "\u2728 $purchasedPlanName Activated \u2728",
        modifier = Modifier.padding(12.dp),
        color = ModernColors.success,
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center
    )
}

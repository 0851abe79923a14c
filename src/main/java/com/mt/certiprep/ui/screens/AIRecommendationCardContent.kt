/*
 * Shows a recommendation text clipped with an ellipsis to a set number of lines, with a button
 * below it that toggles the full text. The expanded flag is a MutableState supplied by the caller,
 * so the caller owns it and keeps it across recompositions. Each toggle makes both the text's line
 * limit and the button label change together.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mt.certiprep.ui.theme.ModernColors

internal class AIRecommendationCardContent(
    private val collapsedLines: Int,
    private val recommendation: String,
    private val expanded: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(cardScope : ColumnScope) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = recommendation,
                color = ModernColors.onSurface,
                fontSize = 14.sp,
                lineHeight = 20.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = if (expanded.value) Int.MAX_VALUE else collapsedLines
            )

            // The button sits at the end edge of the column, and each tap flips the shared flag
            // between its two values.
            TextButton(
                onClick = { expanded.value = !expanded.value },
                modifier = Modifier.align(Alignment.End),
                colors = ButtonDefaults.textButtonColors(
                    contentColor = ModernColors.primary,
                )
            ) {
                Text(
                    if (expanded.value) "Show Less" else "Show More",
                    fontWeight = FontWeight.Medium
                )
            }
        }
    }
}

/*
 * Builds the inside of one answer option: a 24dp round marker followed by the option text. The
 * marker's fill colour and its content are picked by the same ordered checks: a revealed correct
 * option first, then a revealed wrong pick, then a plain selection, then the default letter. The
 * function returns a lambda with a ColumnScope receiver, so the caller runs it inside a
 * column-scoped container, as PracticeOptionItem does inside a Card.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mt.certiprep.data.response.QuestionOptionResponse
import com.mt.certiprep.ui.theme.ModernColors

@Composable
internal fun PracticeOptionContent(showAnswer: Boolean, isCorrect: Boolean, isSelected: Boolean, option: QuestionOptionResponse, index: Int): @Composable ColumnScope.() -> Unit = {
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Selection Indicator
        Box(
            modifier = Modifier.size(24.dp).background(
                color = when {
                    // This is checked before isSelected, so once the answer is shown the correct
                    // option turns success-coloured whether or not it was picked, and a correct
                    // pick never stays primary.
                    showAnswer && isCorrect -> ModernColors.success
                    // A wrong pick is marked as an error only after reveal; before that it falls
                    // through to the primary selection colour.
                    showAnswer && isSelected && !isCorrect -> ModernColors.error
                    isSelected -> ModernColors.primary
                    else -> ModernColors.onSurfaceVariant.copy(alpha = 0.3f)
                },
                shape = CircleShape
            ),
            contentAlignment = Alignment.Center
        ) {
            // These branches match the colour branches above one for one, so the glyph always fits
            // the fill; change both together.
            if (showAnswer && isCorrect) {
                Icon(Icons.Default.Check, null, Modifier.size(14.dp), Color.White)
            } else if (showAnswer && isSelected && !isCorrect) {
                Icon(Icons.Default.Close, null, Modifier.size(14.dp), Color.White)
            } else if (isSelected) {
                Box(modifier = Modifier.size(10.dp).background(Color.White, CircleShape))
            } else {
                // The number 65 is the character code of 'A', so index 0 shows "A" and index 2
                // gives 67, shown as "C".
                Text((index + 65).toChar().toString(), color = ModernColors.onSurfaceVariant, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
        }
        
        // The weight gives the text all the width left after the marker and the 12dp gap, so long
        // text wraps instead of pushing the marker aside.
        Text(
            text = option.optionText,
            modifier = Modifier.weight(1f),
            color = ModernColors.onSurface,
            fontSize = 16.sp,
            lineHeight = 22.sp
        )
    }
}

package com.mt.certiprep.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.data.response.QuestionOptionResponse
import com.mt.certiprep.ui.theme.ModernColors

/**
 * One answered question in the results: the correct option in green, a wrong pick in red, then the
 * explanation. The session's hint fields are passed along but not shown here: the one hint the
 * session holds belongs to the question that was current, not to every item.
 */
@Composable
internal fun ModernQuestionReviewItem(
    number: Int,
    question: String,
    options: List<QuestionOptionResponse>,
    selectedIndex: Int?,
    explanation: String?,
    aiHint: String?,
    isAiHintLoading: Boolean,
    adsManager: AdsManager?
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = ModernColors.surfaceVariant)
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text("$number. $question", color = ModernColors.onSurface, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            options.forEachIndexed { index, option ->
                val isSelected = selectedIndex == index
                val color = when {
                    option.correct -> ModernColors.success
                    isSelected -> ModernColors.error
                    else -> ModernColors.onSurfaceVariant
                }
                Text(
                    text = "${(index + 65).toChar()}. ${option.optionText}" + if (isSelected) " (your answer)" else "",
                    color = color,
                    fontSize = 14.sp,
                    fontWeight = if (isSelected || option.correct) FontWeight.SemiBold else FontWeight.Normal
                )
            }
            explanation?.let { Text(it, color = ModernColors.onSurfaceVariant, fontSize = 13.sp) }
        }
    }
}

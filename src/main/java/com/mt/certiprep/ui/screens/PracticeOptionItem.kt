/*
 * Draws one clickable option card for a lazy list of the current question's options. The returned
 * item lambda takes the list index, reads the option at that index, and works out its flags from
 * the success state. It picks the card fill and border with the same order of checks as
 * PracticeOptionContent, then hands the inner row to that function. A click only reports the index
 * through onOptionSelected, and the card updates when a new state arrives.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.mt.certiprep.data.response.QuestionResponse
import com.mt.certiprep.ui.theme.ModernColors
import com.mt.certiprep.viewmodel.PracticeUiState

/**
 * Selection comes from a map keyed by question id that holds the chosen index; with no entry, null
 * never equals index, so nothing shows as selected.
 */
@Composable
internal fun PracticeOptionItem(currentQuestion: QuestionResponse, state: PracticeUiState.Success, onOptionSelected: (Int) -> Unit): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val option = currentQuestion.options[index]
    val isSelected = state.selectedOptions[currentQuestion.id] == index
    val showAnswer = state.showAnswer
    val isCorrect = option.correct

    val containerColor = when {
        // Each fill is the matching marker colour at 10% alpha, so the card tint follows the
        // marker in PracticeOptionContent.
        showAnswer && isCorrect -> ModernColors.success.copy(alpha = 0.1f)
        showAnswer && isSelected && !isCorrect -> ModernColors.error.copy(alpha = 0.1f)
        isSelected -> ModernColors.primary.copy(alpha = 0.1f)
        else -> ModernColors.surfaceVariant
    }
    
    val borderColor = when {
        // Transparent in the else branch means no border: when it stays transparent, the card gets
        // a null border instead of a 2dp stroke.
        showAnswer && isCorrect -> ModernColors.success
        showAnswer && isSelected && !isCorrect -> ModernColors.error
        isSelected -> ModernColors.primary
        else -> Color.Transparent
    }

    Card(
        modifier = Modifier.fillMaxWidth().clickable { onOptionSelected(index) },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = containerColor
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = if (isSelected) 4.dp else 2.dp),
        border = if (borderColor != Color.Transparent) BorderStroke(2.dp, borderColor) else null
    ) {
        // Option Row Content
        PracticeOptionContent(showAnswer, isCorrect, isSelected, option, index)()
    }
}

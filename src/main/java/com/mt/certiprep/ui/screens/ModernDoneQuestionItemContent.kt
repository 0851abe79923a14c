/*
 * Renders one already-answered question from state.doneQuestions as a review item, numbered from
 * one, and substitutes placeholder text or an empty option list when content or options are null.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.viewmodel.PracticeUiState

@Composable
internal fun LazyItemScope.ModernDoneQuestionItemContent(
    state: PracticeUiState.Success,
    adsManager: AdsManager?,
    index: Int,
) {
    val practiceQuestion = state.doneQuestions[index]
    // If options is null or no option id matches selectedOptionId, indexOfFirst's -1 is turned
    // into null by takeIf, so no option shows as chosen.
    ModernQuestionReviewItem(
        number = index + 1,
        question = practiceQuestion.content ?: "Question content not available",
        options = practiceQuestion.options ?: emptyList(),
        // The user's answer is the saved selectedOptionId; review sessions make no selections.
        selectedIndex = practiceQuestion.options?.indexOfFirst { it.id == practiceQuestion.selectedOptionId }
            ?.takeIf { it >= 0 },
        explanation = practiceQuestion.explanation,
        aiHint = state.aiHint,
        isAiHintLoading = state.isAiHintLoading,
        adsManager = adsManager
    )
}

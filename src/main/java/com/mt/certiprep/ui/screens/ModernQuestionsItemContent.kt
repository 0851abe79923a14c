/*
 * Renders the current session's question at index as a review item, numbered from one, and looks
 * up the chosen option's index in state.selectedOptions by the question id.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.viewmodel.PracticeUiState

@Composable
internal fun LazyItemScope.ModernQuestionsItemContent(
    state: PracticeUiState.Success,
    adsManager: AdsManager?,
    index: Int,
) {
    // selectedIndex is null when the question has no entry in selectedOptions.
    ModernQuestionReviewItem(
        number = index + 1,
        question = state.questions[index].content,
        options = state.questions[index].options,
        selectedIndex = state.selectedOptions[state.questions[index].id],
        explanation = state.questions[index].explanation,
        aiHint = state.aiHint,
        isAiHintLoading = state.isAiHintLoading,
        adsManager = adsManager
    )
}

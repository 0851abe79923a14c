/*
 * Models the practice screen as one of three states: loading, an error message, or a success
 * snapshot that the view model replaces through copy on each change.
 */
package com.mt.certiprep.viewmodel

import com.mt.certiprep.data.response.QuestionResponse
import com.mt.certiprep.data.response.StudyQuestionResponse

sealed class PracticeUiState {
    object Loading : PracticeUiState()
    /**
     * Both maps are keyed by question id: selectedOptions holds the chosen option's index, and
     * submittedAnswers holds whether the saved answer was correct. questions is filled in normal
     * practice and doneQuestions in review.
     */
    data class Success(
        val questions: List<QuestionResponse> = emptyList(),
        val doneQuestions: List<StudyQuestionResponse> = emptyList(),
        val currentQuestionIndex: Int = 0,
        val selectedOptions: Map<Long, Int> = emptyMap(), 
        val isSubmitted: Boolean = false,
        val showAnswer: Boolean = false,
        val submittedAnswers: Map<Long, Boolean> = emptyMap(), 
        val isFinished: Boolean = false,
        val correctCount: Int = 0,
        val wrongCount: Int = 0,
        val elapsedTime: String = "00:00",
        val pendingAdForFinish: Boolean = false,
        val showRewardedForHint: Boolean = false,
        val aiHint: String? = null,
        val isAiHintLoading: Boolean = false,
        val showFreeLimitDialog: Boolean = false
    ) : PracticeUiState()
    data class Error(val message: String) : PracticeUiState()
}

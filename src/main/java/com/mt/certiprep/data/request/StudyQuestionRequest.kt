/*
 * Immutable payload for one answered question in a study, holding the chosen option, its
 * correctness, timing and session flags.
 */
package com.mt.certiprep.data.request

data class StudyQuestionRequest(
    val studyId: Long,
    val subjectId: Long,
    val questionId: Long,
    val selectedOptionId: Long?,
    val isCorrect: Boolean,
    val timeSpentSeconds: Int?,
    val packageId: Int?,
    val isLastQuestion: Boolean,
    val maxFreeQuestionsPerDay:Int
)

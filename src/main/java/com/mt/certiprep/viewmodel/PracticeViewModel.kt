package com.mt.certiprep.viewmodel

import com.mt.certiprep.data.response.QuestionResponse
import com.mt.certiprep.data.response.StudyQuestionResponse

/**
 * Missing fields get fallbacks so conversion never fails: a null questionId becomes -1 and
 * correctOptionIndex is always -1.
 */
fun StudyQuestionResponse.toQuestionResponse(): QuestionResponse = QuestionResponse(
    id = questionId ?: -1L,
    certificationId = "",
    content = content ?: "Content for Q${questionId}",
    correctOptionIndex = -1,
    explanation = explanation,
    difficulty = difficulty ?: "Medium",
    createdAt = null,
    options = options ?: emptyList()
)

package com.mt.certiprep.data.response

import java.io.Serializable

/**
 * Question response
 */
data class QuestionResponse(
    val id: Long,
    val subject: String,
    val content: String,
    val correctAnswer: Int,
    val explanation: String?,
    val difficulty: String,
    val aiExplanation: String?,
    val options: List<QuestionOptionResponse>
) : Serializable

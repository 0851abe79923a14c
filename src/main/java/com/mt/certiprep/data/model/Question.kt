/*
 * Holds one question with its answer options, explanation and difficulty; aiExplanation is null
 * unless supplied.
 */
package com.mt.certiprep.data.model

data class Question(
    val id: String,
    val subject: String,
    val content: String,
    val options: List<String>,
    val correctAnswer: Int,
    val explanation: String,
    val difficulty: Difficulty,
    val aiExplanation: String? = null
)

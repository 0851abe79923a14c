/*
 * One answer option of a question, with its position among the options and whether it is correct.
 */
package com.mt.certiprep.data.response

import java.io.Serializable

data class QuestionOptionResponse(
    val id: Long,
    val questionId: Int,
    val optionOrder: Int,
    val optionText: String,
    val correct: Boolean
) : Serializable

/*
 * Carries one answered study question, read from JSON keys named by Gson's SerializedName
 * annotations. It is Serializable, and its one method turns the raw answeredAt text into a
 * LocalDateTime each time it is called.
 */
package com.mt.certiprep.data.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.time.LocalDateTime

/**
 * Most fields are nullable, but packageId, options, content and difficulty are typed non-null.
 */
data class StudyQuestionResponse(
    @SerializedName("id") val id: Long?,
    @SerializedName("studyId") val studyId: Long?,
    @SerializedName("userId") val userId: Long?,
    @SerializedName("subjectId") val subjectId: Long?,
    @SerializedName("questionId") val questionId: Long?,
    @SerializedName("selectedOptionId") val selectedOptionId: Long?,
    @SerializedName("isCorrect") val isCorrect: Boolean?,
    @SerializedName("exceedMaxQuestionsPerDay") val exceedMaxQuestionsPerDay: Boolean?,
    @SerializedName("questionsPerDay") val questionsPerDay: Int?,
    @SerializedName("answeredAt") val answeredAt: String?,
    @SerializedName("timeSpentSeconds") val timeSpentSeconds: Int?,
    @SerializedName("packageId") val packageId: Int,
    @SerializedName("options") val options: List<QuestionOptionResponse>,
    @SerializedName("explanation") val explanation: String?,
    @SerializedName("content") val content: String,
    @SerializedName("difficulty") val difficulty: String,
) : Serializable {
    // Helper method to parse answeredAt; null when missing or not ISO-formatted
    fun getAnsweredAtDateTime(): LocalDateTime? {
        return answeredAt?.let { dateStr ->
            try {
                // Accepts ISO local date-time text without a zone; an offset or trailing Z makes
                // parsing throw.
                LocalDateTime.parse(dateStr)
            } catch (e: Exception) {
                // Any parse error returns null, so callers cannot tell bad text from a missing
                // value.
                null
            }
        }
    }
}

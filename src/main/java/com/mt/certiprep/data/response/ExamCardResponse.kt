/*
 * Holds one exam card as Gson reads it from JSON, with each key matching its property name.
 * Nullable fields may be absent. The scheduled date is kept as raw text, and getScheduledDateTime
 * converts it into a LocalDateTime only when asked.
 */
package com.mt.certiprep.data.response

import com.google.gson.annotations.SerializedName
import com.mt.certiprep.model.StudyQuestionPackageResponse
import java.io.Serializable
import java.time.LocalDateTime

data class ExamCardResponse(
    @SerializedName("id")
    val id: Long,

    @SerializedName("subjectName")
    val subjectName: String,

    @SerializedName("subjectTitle")
    val subjectTitle: String,

    @SerializedName("scheduledDate")
    val scheduledDate: String?,

    @SerializedName("subjectId")
    val subjectId: Long,

    @SerializedName("progress")
    val progress: Double?,

    @SerializedName("iconUrl")
    val iconUrl: String?,

    @SerializedName("aiRecommendation")
    val aiRecommendation: String?,

    @SerializedName("totalQuestions")
    val totalQuestions: Int?,

    @SerializedName("completedQuestions")
    val completedQuestions: Int?,

    @SerializedName("totalCorrected")
    val totalCorrected: Int?,

    @SerializedName("accuracy")
    val accuracy: Double?,

    @SerializedName("enrolled")
    val enrolled: Boolean?,

    @SerializedName("studyQuestionPackageResponses")
    val studyQuestionPackageResponses: List<StudyQuestionPackageResponse>?
) : Serializable {

    fun getScheduledDateTime(): LocalDateTime? {
        return try {
            // LocalDateTime.parse needs a date and a time joined by "T" and no zone, so a
            // date-only value or one with an offset throws. Missing text returns null without
            // parsing.
            scheduledDate?.let { LocalDateTime.parse(it) }
        } catch (e: Exception) {
            // Any parse failure gives null, the same as when no date was sent.
            null
        }
    }
}

/*
 * Holds one study session as the server returns it after Gson parsing, keeping timestamps as raw
 * strings, with four helpers that turn them into LocalDateTime when asked. Each helper returns
 * null both when the field is absent and when it fails to parse, so callers cannot tell those two
 * cases apart.
 */
package com.mt.certiprep.data.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.time.LocalDateTime

/**
 * The three totals are the only non-nullable fields; every other value, including both question
 * lists, may be null.
 */
data class StudyResponse(
    val id: Long?,
    val userId: Long?,
    val subjectId: Long?,
    @SerializedName("startTime")
    val startTime: String?, // ISO format
    @SerializedName("endTime")
    val endTime: String?,   // ISO format
    @SerializedName("durationMinutes")
    val durationMinutes: Double?,
    @SerializedName("createdAt")
    val createdAt: String?, // ISO format
    @SerializedName("updatedAt")
    val updatedAt: String?, // ISO format
    @SerializedName("remainingQuestions")
    val remainingQuestions: List<QuestionResponse>?,
    @SerializedName("doneQuestions")
    val doneQuestions: List<StudyQuestionResponse>?,
    @SerializedName("totalQuestions")
    val totalQuestions: Int,
    @SerializedName("totalDoneQuestions")
    val totalDoneQuestions: Int,
    @SerializedName("totalRemainQuestions")
    val totalRemainQuestions: Int
) : Serializable {

    // Helper functions to parse ISO date strings to LocalDateTime
    fun getStartDateTime(): LocalDateTime? {
        return try {
            // LocalDateTime.parse accepts only an ISO local date-time with no zone, so a value
            // ending in Z or +02:00 throws, and the catch turns that into null.
            startTime?.let { LocalDateTime.parse(it) }
        } catch (e: Exception) {
            null
        }
    }

    fun getEndDateTime(): LocalDateTime? {
        return try {
            endTime?.let { LocalDateTime.parse(it) }
        } catch (e: Exception) {
            null
        }
    }

    fun getCreatedDateTime(): LocalDateTime? {
        return try {
            createdAt?.let { LocalDateTime.parse(it) }
        } catch (e: Exception) {
            null
        }
    }

    fun getUpdatedDateTime(): LocalDateTime? {
        return try {
            updatedAt?.let { LocalDateTime.parse(it) }
        } catch (e: Exception) {
            null
        }
    }
}

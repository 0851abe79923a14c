/*
 * Holds one study question package record that Gson fills from the JSON keys given in
 * SerializedName, and is Serializable so it can be passed whole. Timestamps stay raw strings; each
 * helper parses its own field on demand and returns null for a missing or unparseable value, so
 * callers test for null instead of catching errors.
 */
package com.mt.certiprep.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.time.LocalDateTime

/**
 * questionPackageId is the only property declared non-null.
 */
data class StudyQuestionPackageResponse(
    @SerializedName("id")
    val id: Long?,
    
    @SerializedName("userId")
    val userId: Long?,
    
    @SerializedName("subjectId")
    val subjectId: Long?,
    
    @SerializedName("studyPlanId")
    val studyPlanId: Long?,
    
    @SerializedName("totalQuestions")
    val totalQuestions: Int?,
    
    @SerializedName("completedQuestions")
    val completedQuestions: Int?,
    
    @SerializedName("status")
    val status: String?,
    
    @SerializedName("questionPackageId")
    val questionPackageId: Int,
    
    @SerializedName("startDate")
    val startDate: String?,
    
    @SerializedName("endDate")
    val endDate: String?,
    
    @SerializedName("createdAt")
    val createdAt: String?,
    
    @SerializedName("updatedAt")
    val updatedAt: String?
) : Serializable {
    /**
     * Helper method to get startDate as LocalDateTime
     */
    fun getStartDateTime(): LocalDateTime? {
        return try {
            // LocalDateTime.parse accepts only ISO local date-time text, with the date and time
            // joined by T and no zone, so a trailing Z or offset throws.
            startDate?.let { LocalDateTime.parse(it) }
        } catch (e: Exception) {
            // Any parse failure ends here, so a malformed string looks the same to callers as a
            // missing one.
            null
        }
    }
    
    /**
     * Helper method to get endDate as LocalDateTime
     */
    fun getEndDateTime(): LocalDateTime? {
        return try {
            endDate?.let { LocalDateTime.parse(it) }
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * Helper method to get createdAt as LocalDateTime
     */
    fun getCreatedAtTime(): LocalDateTime? {
        return try {
            createdAt?.let { LocalDateTime.parse(it) }
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * Helper method to get updatedAt as LocalDateTime
     */
    fun getUpdatedAtTime(): LocalDateTime? {
        return try {
            updatedAt?.let { LocalDateTime.parse(it) }
        } catch (e: Exception) {
            null
        }
    }
}

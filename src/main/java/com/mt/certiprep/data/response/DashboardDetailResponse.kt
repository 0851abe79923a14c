package com.mt.certiprep.data.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.time.LocalDate
import java.time.LocalDateTime

/**
 * DTO representing the complete dashboard data received from the API.
 * Only the AI recommendation and the title are optional.
 * Includes nested DTOs for specific sections like upcoming exams and study stats.
 */
data class DashboardDetailResponse(
    @SerializedName("upcomingExamDetails")
    val upcomingExamDetails: UpcomingExamResponse,

    @SerializedName("studyProgress")
    val studyProgress: StudyProgressResponse,

    @SerializedName("studyStats")
    val studyStats: StudyStatsResponse,

    @SerializedName("performanceData")
    val performanceData: List<DailyStudyDuration>,

    @SerializedName("aiRecommendation")
    val aiRecommendation: String?,

    @SerializedName("title")
    val title: String?
) : Serializable {

    /**
     * DTO for upcoming exam details within the dashboard response.
     */
    data class UpcomingExamResponse(
        @SerializedName("date")
        val date: String?, // Expecting ISO 8601 string

        @SerializedName("details")
        val details: String?,

        @SerializedName("title")
        val title: String?
    ) : Serializable {

        /**
         * Safely parses the date string into an optional LocalDateTime object.
         * Returns the parsed datetime when scheduled, or null when missing or invalid.
         */
        val scheduledDateTime: LocalDateTime?
            get() = date?.let {
                // LocalDateTime.parse accepts only a local date-time with no zone or offset, in
                // the form year-month-dayThour:minute with optional seconds. A value ending in "Z"
                // or "+02:00", or a date alone with no time part, throws and comes back as null,
                // the same as a missing date. Callers therefore cannot tell an absent exam from an
                // unreadable one; both mean "not scheduled". The getter parses again on every read
                // and caches nothing, so repeated access in a UI loop repeats the work. Catching
                // Exception keeps a malformed server value from crashing dashboard rendering.
                try { LocalDateTime.parse(it) } catch (e: Exception) { null }
            }
    }

    /**
     * DTO for study progress details.
     */
    data class StudyProgressResponse(
        @SerializedName("progress")
        val progress: Double
    ) : Serializable

    /**
     * DTO for study statistics.
     */
    data class StudyStatsResponse(
        @SerializedName("questions")
        val questions: String,

        @SerializedName("accuracy")
        val accuracy: String,

        @SerializedName("timeStudy")
        val timeStudy: String,

        @SerializedName("timeToExam")
        val timeToExam: String
    ) : Serializable

    /**
     * DTO for containing study duration data of that day.
     */
    data class DailyStudyDuration(
        @SerializedName("date")
        val date: String, // Expecting ISO 8601 date string

        @SerializedName("durationMinutes")
        val durationMinutes: Double
    ) : Serializable {

        /**
         * Parses the date string into a LocalDate object safely.
         */
        val localDate: LocalDate?
            get() = try { LocalDate.parse(date) } catch (e: Exception) { null }
    }
}

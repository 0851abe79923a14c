/*
 * Holds one subject's exam card: identity, schedule, progress and answer statistics, together with
 * its study question packages.
 */
package com.mt.certiprep.data.model

import com.mt.certiprep.model.StudyQuestionPackageResponse
import java.io.Serializable
import java.time.LocalDateTime

/**
 * Implements java.io.Serializable, and every schedule, progress and count field is nullable, so
 * readers must handle absent values.
 */
data class ExamCard(
    val id: Long,
    val name: String,
    val title: String,
    val scheduledDate: LocalDateTime?,
    val subjectId: Long,
    val progress: Double?,
    val iconUrl:String?,
    val aiRecommendation: String?,
    val totalQuestions: Int?,
    val completedQuestions: Int?,
    val totalCorrected: Int?,
    val accuracy: Double?,
    val studyQuestionPackageResponses: List<StudyQuestionPackageResponse>?
):Serializable

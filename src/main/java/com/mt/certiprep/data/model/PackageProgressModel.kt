/*
 * Holds the progress figures of one package within a subject.
 */
package com.mt.certiprep.data.model

import androidx.compose.ui.graphics.Color
import java.time.LocalDateTime

/**
 * Color defaults to gray; startDate and endDate are mutable and null until assigned.
 */
data class PackageProgressModel(
    val subjectId: Long,
    val packageId: Int,
    val name: String,
    val description: String,
    val emoji: String?,
    val color: Color=Color.Gray,
    val totalQuestions: Int,
    val completedQuestion: Int,
    val progress: Float,
    val unlocked: Boolean,
    var startDate: LocalDateTime? = null,
    var endDate: LocalDateTime? = null
)

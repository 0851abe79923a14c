package com.mt.certiprep.data.model

// Model sınıfları
data class ExamResult(
    val examId: String,
    val userId: String,
    val score: Int,
    val totalQuestions: Int,
    val timeSpent: Long,
    val correctAnswers: List<Int>,
    val timestamp: Long
)

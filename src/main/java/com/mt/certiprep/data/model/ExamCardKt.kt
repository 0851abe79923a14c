package com.mt.certiprep.data.model

import com.mt.certiprep.data.response.ExamCardResponse

// ExamCard mapping fonksiyonu
fun ExamCardResponse.toExamCard() = ExamCard(
    id = this.id,
    name = this.subjectName,
    title = this.subjectTitle,
    subjectId = this.subjectId,
    scheduledDate = this.getScheduledDateTime(),
    progress = this.progress,
    iconUrl = this.iconUrl,
    aiRecommendation = this.aiRecommendation,
    totalQuestions = this.totalQuestions,
    completedQuestions = this.completedQuestions,
    totalCorrected = this.totalCorrected,
    accuracy = this.accuracy,
    studyQuestionPackageResponses = this.studyQuestionPackageResponses
)

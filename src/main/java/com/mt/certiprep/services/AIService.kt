/*
 * Supplies fixed sample data for tutoring features. Each suspend method ignores its id argument
 * and returns the same hard-coded Vietnamese text, list or LearningAnalysis on every call, with no
 * state or I/O.
 */
package com.mt.certiprep.services

import com.mt.certiprep.data.model.LearningAnalysis

/**
 * AI Service for intelligent tutoring and recommendations
 */
class AIService {
    
    suspend fun getQuestionExplanation(questionId: String): String {
        // Simulate AI-generated explanation
        return "Đây là giải thích chi tiết từ AI về câu hỏi này..."
    }
    
    suspend fun getPersonalizedRecommendations(userId: String): List<String> {
        return listOf(
            "Bạn nên tập trung vào chương Hình học",
            "Thời gian giải bài có thể cải thiện",
            "Luyện tập thêm các dạng bài khó"
        )
    }
    
    suspend fun analyzeLearningPattern(userId: String): LearningAnalysis {
        // The subject lists and study window are constants, so the result never reflects a user's
        // history.
        return LearningAnalysis(
            strongSubjects = listOf("Toán", "Lý"),
            weakSubjects = listOf("Hóa", "Sinh"),
            optimalStudyTime = "19:00-21:00",
            recommendedBreakInterval = 30
        )
    }
}

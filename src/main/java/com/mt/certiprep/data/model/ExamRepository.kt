/*
 * Suspend exam data functions that touch no storage or network, so every result comes from
 * constants.
 */
package com.mt.certiprep.data.model

import kotlin.collections.emptyList

class ExamRepository {
    suspend fun getExamsBySubject(subject: String): List<Question> {
        // Şimdilik soru döndürmüyor
        return emptyList()
    }

    suspend fun saveExamResult(result: ExamResult) {
        // Şimdilik sonuç kaydedilmiyor
    }

    /**
     * Returns the same UserProgress for any userId, and its positional arguments follow the
     * UserProgress constructor order.
     */
    suspend fun getUserProgress(userId: String): UserProgress {
        // Sabit örnek ilerleme verisi
        return UserProgress(
            150,
            3600000L,
            85.5f,
            7
        )
    }
}

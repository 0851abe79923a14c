/*
 * Exposes the repository's enrolled-exams call as an extension and returns its response unchanged.
 */
package com.mt.certiprep.data.response

import com.mt.certiprep.data.repository.IApiRepository

suspend fun IApiRepository.examsResponse(): BaseResponse<List<ExamCardResponse>> {
    return getEnrolledExams()
}

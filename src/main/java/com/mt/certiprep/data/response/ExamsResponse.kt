package com.mt.certiprep.data.response

import com.mt.certiprep.data.repository.IApiRepository
import com.mt.certiprep.data.response.BaseResponse
import com.mt.certiprep.data.response.ExamCardResponse

/**
 * Takes no id; the enrolled exam list comes entirely from getEnrolledExams.
 */
suspend fun IApiRepository.examsResponse(): BaseResponse<List<ExamCardResponse>> {
    return getEnrolledExams()
}

package com.mt.certiprep.data.response

import com.mt.certiprep.data.repository.IApiRepository
import com.mt.certiprep.data.response.BaseResponse
import com.mt.certiprep.data.response.StudyPlanResponse

/**
 * Pass-through to getStudyPlanDetails for one subject id; result and errors come straight from the
 * repository.
 */
suspend fun studyPlanResponse(
    repository: IApiRepository,
    firstSubjectId: Long
): BaseResponse<StudyPlanResponse> {
    return repository.getStudyPlanDetails(firstSubjectId)
}

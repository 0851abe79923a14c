/*
 * Exposes the repository's dashboard call as an extension that forwards the subject id unchanged.
 */
package com.mt.certiprep.data.response

import com.mt.certiprep.data.repository.IApiRepository

suspend fun IApiRepository.dashboardDetailsResponse(
    subjectId: Long
): BaseResponse<DashboardDetailResponse> {
    return getDashboardDetails(subjectId)
}

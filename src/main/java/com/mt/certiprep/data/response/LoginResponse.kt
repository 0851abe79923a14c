/*
 * Forwards a login request to the repository and returns its authentication response unchanged.
 */
package com.mt.certiprep.data.response

import com.mt.certiprep.data.repository.IApiRepository
import com.mt.certiprep.data.request.LoginRequest

suspend fun IApiRepository.loginResponse(
    request: LoginRequest
) : BaseResponse<AuthResponse>{
    return login(request)
}

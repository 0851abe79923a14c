/*
 * Implements the app's remote API interface by passing every call on to an injected
 * IApiRepository, with the same arguments in the same order. No method adds caching, retries,
 * error handling or mapping, so whatever the delegate returns or throws reaches the caller
 * unchanged. Each method is a suspend function and must be called from a coroutine. The Retrofit
 * annotations on each override give the HTTP method and relative path, and say how each argument
 * is sent: as a path segment, query parameter, JSON body or multipart part.
 */
package com.mt.certiprep.data.repository

import com.mt.certiprep.data.model.TokenRequest
import com.mt.certiprep.data.model.request.TransactionRequest
import com.mt.certiprep.data.model.subs.UserInfo
import com.mt.certiprep.data.request.LoginRequest
import com.mt.certiprep.data.request.PurchaseHistoryRequest
import com.mt.certiprep.data.request.StudyPlanRequest
import com.mt.certiprep.data.request.StudyQuestionRequest
import com.mt.certiprep.data.request.StudyRequest
import com.mt.certiprep.data.response.AuthResponse
import com.mt.certiprep.data.response.BaseResponse
import com.mt.certiprep.data.response.DashboardDetailResponse
import com.mt.certiprep.data.response.ExamCardResponse
import com.mt.certiprep.data.response.LeaderboardResponse
import com.mt.certiprep.data.response.QuestionResponse
import com.mt.certiprep.data.response.StudyPlanResponse
import com.mt.certiprep.data.response.StudyQuestionResponse
import com.mt.certiprep.data.response.StudyResponse
import com.mt.certiprep.dto.response.UserProfileResponse
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * One shared instance per Hilt singleton component; it holds no state except the delegate.
 */
@Singleton
class ApiRepositoryManager @Inject constructor(private val apiService: IApiRepository) :
    IApiRepository {

    @POST("api/study/save")
    override suspend fun saveStudy(
        @Body request: StudyRequest
    ): BaseResponse<StudyResponse> {
        return apiService.saveStudy(request)
    }

    @POST("api/study/question/save")
    override suspend fun saveStudyQuestion(
        @Body request: StudyQuestionRequest
    ): BaseResponse<StudyQuestionResponse> {
        return apiService.saveStudyQuestion(request)
    }

    /**
     * Register and save take the same StudyPlanRequest body and differ only in path, so calling
     * the wrong one sends the same payload to the other endpoint.
     */
    @POST("api/study-plan/register")
    override suspend fun registerStudyPlan(
        @Body request: StudyPlanRequest
    ): BaseResponse<StudyPlanResponse> {
        return apiService.registerStudyPlan(request)
    }

    @POST("api/study-plan/save")
    override suspend fun saveStudyPlan(
        @Body request: StudyPlanRequest
    ): BaseResponse<StudyPlanResponse> {
        return apiService.saveStudyPlan(request)
    }

    /**
     * contestId fills the {contestId} segment; for example, 7 gives contests/7/claim-reward.
     * Unlike most paths here, this one has no api/ prefix.
     */
    @GET("contests/{contestId}/claim-reward")
    override suspend fun claimContestReward(
        @Path("contestId") contestId: Int
    ): BaseResponse<Int> {
        return apiService.claimContestReward(contestId)
    }

    /**
     * Sends the file as a single unnamed multipart part, so the caller-built MultipartBody.Part
     * must carry its own form name and content type.
     */
    @Multipart
    @POST("api/users/profile-image/upload")
    override suspend fun uploadProfileImage(
        @Part file: MultipartBody.Part
    ): BaseResponse<String> = apiService.uploadProfileImage(file)

    // ----------------------------------------------------------------------
    // Auth
    // ----------------------------------------------------------------------
    @POST("api/auth/login")
    override suspend fun login(@Body request: LoginRequest): BaseResponse<AuthResponse> =
        apiService.login(request)

    // ----------------------------------------------------------------------
    // Dashboard
    // ----------------------------------------------------------------------
    @GET("api/dashboard/exams")
    override suspend fun getEnrolledExams(): BaseResponse<List<ExamCardResponse>> =
        apiService.getEnrolledExams()

    /**
     * subjectId becomes a Long path segment; for example, 12 gives api/dashboard/subjects/12.
     */
    @GET("api/dashboard/subjects/{subjectId}")
    override suspend fun getDashboardDetails(@Path("subjectId") subjectId: Long): BaseResponse<DashboardDetailResponse> =
        apiService.getDashboardDetails(subjectId)

    @GET("api/dashboard/all-subjects-enroll")
    override suspend fun getAllSubjectsForEnroll(): BaseResponse<List<ExamCardResponse>> =
        apiService.getAllSubjectsForEnroll()

    // ----------------------------------------------------------------------
    // Study
    // ----------------------------------------------------------------------
    @GET("api/study")
    override suspend fun getStudy(
        @Query("subjectId") subjectId: Long,
        @Query("limit") limit: Int,
        @Query("packageId") packageId: Int
    ): BaseResponse<StudyResponse> {
        return apiService.getStudy(subjectId, limit, packageId)
    }

    /**
     * Sends only subjectId as a query parameter; for example, 3 gives
     * api/study/question?subjectId=3.
     */
    @GET("api/study/question")
    override suspend fun getQuestion(@Query("subjectId") subjectId: Long): BaseResponse<QuestionResponse> =
        apiService.getQuestion(subjectId)

    /**
     * getStudy takes (subjectId, limit, packageId) but this method takes (subjectId, packageId,
     * limit); both Ints sit side by side, so swapped arguments still compile, and named arguments
     * avoid the mix-up.
     */
    @GET("api/study/review")
    override suspend fun reviewQuestion(
        @Query("subjectId") subjectId: Long,
        @Query("packageId") packageId: Int,
        @Query("limit") limit: Int
    ): BaseResponse<StudyResponse> {
        return apiService.reviewQuestion(subjectId, packageId, limit)
    }

    /**
     * The hint comes back as a plain String inside BaseResponse.
     */
    @GET("api/study/ai-hint")
    override suspend fun getAiHint(@Query("questionId") questionId: Long): BaseResponse<String> =
        apiService.getAiHint(questionId)

    // ----------------------------------------------------------------------
    // StudyPlan
    // ----------------------------------------------------------------------
    @GET("api/study-plan/{subjectId}")
    override suspend fun getStudyPlanDetails(@Path("subjectId") subjectId: Long): BaseResponse<StudyPlanResponse> =
        apiService.getStudyPlanDetails(subjectId)


    // ----------------------------------------------------------------------
    // Profile
    // ----------------------------------------------------------------------
    @GET("api/users/profile")
    override suspend fun getProfile(): BaseResponse<UserProfileResponse> =
        apiService.getProfile()

    // ----------------------------------------------------------------------
    // Leaderboard
    // ----------------------------------------------------------------------
    @GET("api/leaderboard")
    override suspend fun getProfiles(): BaseResponse<LeaderboardResponse> =
        apiService.getProfiles()

    // ----------------------------------------------------------------------
    // Race, Search, and Next Level
    // ----------------------------------------------------------------------
    @POST("api/users/cancel-race")
    override suspend fun cancelRace(
        @Query("userId") userId: Long,
        @Query("raceUserId") raceUserId: Long
    ): BaseResponse<String> =
        apiService.cancelRace(userId, raceUserId)

    /**
     * cancelRace and saveRace both send two ids as query parameters on a POST with no body, userId
     * first and then raceUserId.
     */
    @POST("api/users/save-race")
    override suspend fun saveRace(
        @Query("userId") userId: Long,
        @Query("raceUserId") raceUserId: Long
    ): BaseResponse<String> =
        apiService.saveRace(userId, raceUserId)

    /**
     * name goes into the query string, and Retrofit escapes spaces and symbols in it.
     */
    @GET("api/users/search-race-profiles")
    override suspend fun searchRaceProfiles(@Query("name") name: String): BaseResponse<List<UserProfileResponse>> =
        apiService.searchRaceProfiles(name)

    @POST("api/users/claim-next-level")
    override suspend fun claimNextLevel(): BaseResponse<String> =
        apiService.claimNextLevel()

    // ----------------------------------------------------------------------
    // Purchase and Promotion
    // ----------------------------------------------------------------------
    @POST("api/users/save-purchase-history")
    override suspend fun savePurchaseHistory(@Body request: PurchaseHistoryRequest): BaseResponse<String> =
        apiService.savePurchaseHistory(request)

    /**
     * Returns a Boolean result for the given code; this path also has no api/ prefix.
     */
    @GET("plus-lightning")
    override suspend fun getPromotionCode(@Query("promotionCode") promotionCode: String): BaseResponse<Boolean> =
        apiService.getPromotionCode(promotionCode)

    // ----------------------------------------------------------------------
    // Comic and Push
    // ----------------------------------------------------------------------

    @GET("comic/scene-image/regenerate")
    override suspend fun reGenerateSceneImage(
        @Query("generationId") generationId: Int,
        @Query("sceneOrder") sceneOrder: Int,
        @Query("isSubUser") isSubUser: Boolean
    ): BaseResponse<Int> {
        // All three values are sent as query strings, and Retrofit writes the Boolean as true or
        // false.
        return apiService.reGenerateSceneImage(generationId, sceneOrder, isSubUser)
    }

    @GET("gen-comic-script-voices")
    override suspend fun startGenComic(
        @Query("generationId") generationId: Int,
        @Query("isSubUser") isSubUser: Boolean
    ): BaseResponse<Any> {
        // The payload type is Any, so callers get an untyped result and must cast it or ignore it.
        return apiService.startGenComic(generationId, isSubUser)
    }

    /**
     * The messaging token is sent as a JSON body wrapped in TokenRequest.
     */
    @POST("api/register-device-token")
    override suspend fun sendFirebaseMessagingToken(@Body token: TokenRequest): BaseResponse<Boolean> =
        apiService.sendFirebaseMessagingToken(token)

    // ----------------------------------------------------------------------
    // Authentication & User Info
    // ----------------------------------------------------------------------
    @GET("user/info")
    override suspend fun getUserInfo(): BaseResponse<UserInfo> = apiService.getUserInfo()

    /**
     * Sends the whole UserInfo as the body and returns the UserInfo the server sends back; reads
     * go to user/info, but updates go to api/users/update-info.
     */
    @POST("api/users/update-info")
    override suspend fun updateUserInfo(@Body userInfo: UserInfo): BaseResponse<UserInfo> =
         apiService.updateUserInfo(userInfo)

    /**
     * Uploads the full transaction list in one body, the same type AppSharedPreferences keeps
     * under its purchase key, and returns UserInfo; an empty list is sent as an empty JSON array.
     */
    @POST("iap/order/list")
    override suspend fun transaction(@Body transactionRequest: List<TransactionRequest>): BaseResponse<UserInfo> =
        apiService.transaction(transactionRequest)
}

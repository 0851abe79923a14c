/*
 * Declares the Retrofit service for the app's backend. Each suspend function stands for one HTTP
 * request: @Path values fill the URL template, @Query values are appended to the query string, and
 * @Body objects are serialized by the converter the Retrofit instance is built with. Every reply
 * is parsed into a BaseResponse that wraps a call-specific payload type. The paths have no leading
 * slash, so Retrofit resolves them against the base URL's path. The interface keeps no state, and
 * because every function suspends, callers must invoke it from a coroutine.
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
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface IApiRepository {

    @POST("api/auth/login")
    suspend fun login(
        @Body request: LoginRequest
    ): BaseResponse<AuthResponse>

    /**
     * Both arguments travel in the query string, for example generationId=12&isSubUser=true; the
     * payload type Any leaves the shape of the returned data undeclared to callers.
     */
    @GET("gen-comic-script-voices")
    suspend fun startGenComic(
        @Query("generationId") generationId: Int,
        @Query("isSubUser") isSubUser: Boolean
    ): BaseResponse<Any>

    /**
     * sceneOrder picks which scene of the given generation is requested again, and the reply's
     * payload is an Int.
     */
    @GET("comic/scene-image/regenerate")
    suspend fun reGenerateSceneImage(
        @Query("generationId") generationId: Int,
        @Query("sceneOrder") sceneOrder: Int,
        @Query("isSubUser") isSubUser: Boolean
    ): BaseResponse<Int>

    @GET("plus-lightning")
    suspend fun getPromotionCode(
        @Query("promotionCode") promotionCode: String
    ): BaseResponse<Boolean>

    @GET("user/info")
    suspend fun getUserInfo(): BaseResponse<UserInfo>

    @POST("api/register-device-token")
    suspend fun sendFirebaseMessagingToken(
        @Body token: TokenRequest
    ): BaseResponse<Boolean>

    /**
     * The whole list is serialized as a single request body rather than one request per
     * transaction, and the reply carries a UserInfo.
     */
    @POST("iap/order/list")
    suspend fun transaction(
        @Body transactionRequest: List<TransactionRequest>
    ): BaseResponse<UserInfo>

    @POST("api/users/update-info")
    suspend fun updateUserInfo(
        @Body userInfo: UserInfo
    ): BaseResponse<UserInfo>

    @GET("api/users/profile")
    suspend fun getProfile(): BaseResponse<UserProfileResponse>

    @Multipart
    @POST("api/users/profile-image/upload")
    suspend fun uploadProfileImage(
        @Part file: MultipartBody.Part
    ): BaseResponse<String>

    @GET("api/leaderboard")
    suspend fun getProfiles(): BaseResponse<LeaderboardResponse>

    @POST("api/users/save-purchase-history")
    suspend fun savePurchaseHistory(@Body request: PurchaseHistoryRequest): BaseResponse<String>

    @GET("api/users/search-race-profiles")
    suspend fun searchRaceProfiles(
        @Query("name") name: String
    ): BaseResponse<List<UserProfileResponse>>

    /**
     * Although this is a POST, both ids go in the query string and no body is sent; cancelRace
     * below uses the same shape.
     */
    @POST("api/users/save-race")
    suspend fun saveRace(
        @Query("userId") userId: Long,
        @Query("raceUserId") raceUserId: Long
    ): BaseResponse<String>

    @POST("api/users/cancel-race")
    suspend fun cancelRace(
        @Query("userId") userId: Long,
        @Query("raceUserId") raceUserId: Long
    ): BaseResponse<String>

    @POST("api/users/claim-next-level")
    suspend fun claimNextLevel(): BaseResponse<String>

    /**
     * contestId replaces the {contestId} segment, so 7 yields contests/7/claim-reward.
     */
    @GET("contests/{contestId}/claim-reward")
    suspend fun claimContestReward(
        @Path("contestId") contestId: Int
    ): BaseResponse<Int>

    // 1. Get Dashboard Details
    @GET("api/dashboard/subjects/{subjectId}")
    suspend fun getDashboardDetails(@Path("subjectId") subjectId: Long): BaseResponse<DashboardDetailResponse>

    // 2. Get Enrolled Exams
    @GET("api/dashboard/exams")
    suspend fun getEnrolledExams(): BaseResponse<List<ExamCardResponse>>

    // 3. Get All Exams for Enrollment
    @GET("api/dashboard/all-subjects-enroll")
    suspend fun getAllSubjectsForEnroll(): BaseResponse<List<ExamCardResponse>>

    // 4. Get Study Plan
    @GET("api/study-plan/{subjectId}")
    suspend fun getStudyPlanDetails(@Path("subjectId") subjectId: Long): BaseResponse<StudyPlanResponse>

    // 5. Save Study Plan
    @POST("api/study-plan/save")
    suspend fun saveStudyPlan(@Body request: StudyPlanRequest): BaseResponse<StudyPlanResponse>

    /**
     * Takes the same StudyPlanRequest as saveStudyPlan but posts it to the register path.
     */
    @POST("api/study-plan/register")
    suspend fun registerStudyPlan(@Body request: StudyPlanRequest): BaseResponse<StudyPlanResponse>

    // 6. Submit Answer
    @POST("api/study/question/save")
    suspend fun saveStudyQuestion(@Body request: StudyQuestionRequest): BaseResponse<StudyQuestionResponse>

    /**
     * getStudy and reviewQuestion take the same three values in a different argument order, and
     * limit and packageId are both Int, so a positional call with them swapped compiles but sends
     * the wrong values.
     */
    @GET("api/study")
    suspend fun getStudy(
        @Query("subjectId") subjectId: Long,
        @Query("limit") limit: Int,
        @Query("packageId") packageId: Int
    ): BaseResponse<StudyResponse>

    @GET("api/study/review")
    suspend fun reviewQuestion(
        @Query("subjectId") subjectId: Long,
        @Query("packageId") packageId: Int,
        @Query("limit") limit: Int
    ): BaseResponse<StudyResponse>

    @GET("api/study/ai-hint")
    suspend fun getAiHint(
        @Query("questionId") questionId: Long,
    ): BaseResponse<String>

    @GET("api/study/question")
    suspend fun getQuestion(
        @Query("subjectId") subjectId: Long
    ): BaseResponse<QuestionResponse>

    @POST("api/study/save")
    suspend fun saveStudy(@Body request: StudyRequest): BaseResponse<StudyResponse>
}

/*
 * Validates a study-goal selection, sends it to the API, and after a successful save refreshes the
 * shared DataStoreManager state. saveStudyGoals launches one coroutine that builds a
 * StudyPlanRequest and calls saveStudyPlan. On success it reloads enrolled exams, then dashboard
 * details, then the study plan, one after another. The fetch wrappers turn exceptions into null or
 * an error response, so the save flow receives failures as values. The UI reads isSaving,
 * saveError and saveSuccess, and clearMessages resets the two message states.
 */
package com.mt.certiprep.ui.viewmodels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.analytics.FirebaseAnalytics
import com.mt.certiprep.data.model.StudyPlanModel
import com.mt.certiprep.data.model.toExamCard
import com.mt.certiprep.data.repository.DataStoreManager
import com.mt.certiprep.data.repository.IApiRepository
import com.mt.certiprep.data.request.StudyPlanRequest
import com.mt.certiprep.data.response.BaseResponse
import com.mt.certiprep.data.response.DashboardDetailResponse
import com.mt.certiprep.data.response.ExamCardResponse
import com.mt.certiprep.data.response.StudyPlanResponse
import com.mt.certiprep.utils.Utils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class StudyPlanViewModel @Inject constructor(
    private val apiRepository: IApiRepository,
    val analytics: FirebaseAnalytics
) : ViewModel() {

    // State variables
    private val _isSaving: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Only the read-only State is exposed; every write goes through the private MutableState
     * fields inside this class.
     */
    val isSaving: State<Boolean> = _isSaving

    private val _saveError: MutableState<String?> = mutableStateOf<String?>(null)
    val saveError: State<String?> = _saveError

    private val _saveSuccess: MutableState<String?> = mutableStateOf<String?>(null)
    val saveSuccess: State<String?> = _saveSuccess

    // Fetch study plan from API
    suspend fun getStudyPlanFromApi(subjectId: Long): StudyPlanModel? {
        // Both a response with no data and a thrown exception come back as null, so callers cannot
        // tell the two cases apart.
        return try {
            val response = apiRepository.getStudyPlanDetails(subjectId)
            val studyPlanResponse = response.data
            if (studyPlanResponse != null) {
                StudyPlanModel.fromResponse(studyPlanResponse)
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Fetch enrolled exams
    suspend fun getEnrolledExamsFromApi(): List<ExamCardResponse>? {
        return try {
            val response = apiRepository.getEnrolledExams()
            response.data
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Call API to save study plan
    suspend fun saveStudyPlan(request: StudyPlanRequest): BaseResponse<StudyPlanResponse> {
        return try {
            apiRepository.saveStudyPlan(request)
        } catch (e: Exception) {
            e.printStackTrace()
            // A thrown exception becomes an error response carrying its message, or a fixed text
            // when the message is null, so saveStudyGoals gets a value instead of an exception.
            BaseResponse.error(e.message ?: "Unexpected error")
        }
    }

    // Get dashboard details
    suspend fun getDashboardDetailsFromApi(subjectId: Long): DashboardDetailResponse? {
        return try {
            val response = apiRepository.getDashboardDetails(subjectId)
            response.data
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Save study goals logic
    fun saveStudyGoals(
        selectedSubjectId: Long,
        selectedQuestionsPerDay: Int,
        startDate: Date?,
        examDate: Date?,
        studyPlanData: StudyPlanModel?
    ) {
        viewModelScope.launch {
            // This check runs before isSaving is raised and before the messages are reset, so no
            // progress state appears and an earlier saveSuccess text stays in place.
            if (selectedSubjectId == -1L) {
                _saveError.value = "Invalid exam ID"
                return@launch
            }

            // Old messages are cleared before the network call, so a result from an earlier save
            // cannot show while this one is running.
            _isSaving.value = true
            _saveError.value = null
            _saveSuccess.value = null

            try {
                // Convert dates to string
                val startDateStr = Utils.convertDateToString(startDate)
                val examDateStr = Utils.convertDateToString(examDate)

                // With no plan loaded, the request carries 0 total and 0 completed questions; for
                // example, choosing 20 per day sends totalQuestions 0, completedQuestions 0,
                // dailyTarget 20.
                val totalQuestions = studyPlanData?.totalQuestions ?: 0
                val completedQuestions = studyPlanData?.completedQuestions ?: 0

                val request = StudyPlanRequest(
                    totalQuestions = totalQuestions,
                    completedQuestions = completedQuestions,
                    dailyTarget = selectedQuestionsPerDay,
                    startDate = startDateStr,
                    examDate = examDateStr,
                    subjectId = selectedSubjectId
                )

                val response = saveStudyPlan(request)

                if (response.success) {
                    _saveSuccess.value = "Goals saved successfully ✅"

                    // Fetch enrolled exams
                    // A failed fetch keeps the list already held.
                    val allEnrolledExams = getEnrolledExamsFromApi()?.map { it.toExamCard() } ?: DataStoreManager.enrolledExams.value
                    // update datastoreManager
                    DataStoreManager.enrolledExams.value = allEnrolledExams
                    // The just-saved exam becomes the selected one even when the enrolled list
                    // is empty.
                    DataStoreManager.selectedSubjectId.value = selectedSubjectId

                    // Stop after publishing the exam list when it is empty, so dashboard and
                    // study plan are not fetched for an exam with nothing enrolled; their
                    // previous DataStoreManager values stay as they were.
                    if (allEnrolledExams.isEmpty()) return@launch

                    // Fetch dashboard details and study plan
                    val dashboardDetailResponse = getDashboardDetailsFromApi(selectedSubjectId)
                    // Unlike the exam list, a failed dashboard fetch writes null here and replaces
                    // the earlier value.
                    DataStoreManager.dashboardData.value = dashboardDetailResponse

                    // The study plan is fetched only after the dashboard call returns, because
                    // both run one after another in this coroutine.
                    val studyPlanModel = getStudyPlanFromApi(selectedSubjectId)
                    DataStoreManager.studyPlanData.value = studyPlanModel


                } else {
                    _saveError.value = response.message ?: "Failed to save study plan"
                }
            } catch (e: Exception) {
                // This catches exceptions from date conversion, request building and the
                // DataStoreManager writes; the API wrappers already catch their own exceptions.
                e.printStackTrace()
                _saveError.value = e.message ?: "Unexpected error"
            } finally {
                // The finally block also runs on the return for an empty exam list, so isSaving is
                // reset on every path that went through the try.
                _isSaving.value = false
            }
        }
    }

    // Clear messages
    fun clearMessages() {
        // isSaving is left unchanged, so clearing messages during a save does not hide the
        // progress state.
        _saveError.value = null
        _saveSuccess.value = null
    }
}

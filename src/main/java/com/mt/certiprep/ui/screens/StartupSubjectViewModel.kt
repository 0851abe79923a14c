/*
 * Loads the subjects a user can enroll in and lets the user pick one and enroll in it, exposing
 * the list, the current pick and a busy flag as Compose state. The list is fetched once when the
 * view model is created. Enrolling looks the subject up in that list, registers a study plan for
 * it, and then refreshes the shared enrolled-exam, dashboard and study-plan values in
 * DataStoreManager before handing control back through a callback. Every failure is sent to
 * analytics and Crashlytics and, while enrolling, is also passed to the caller's error callback.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.analytics.ktx.logEvent
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.data.model.StudyPlanModel
import com.mt.certiprep.data.model.toExamCard
import com.mt.certiprep.data.repository.DataStoreManager
import com.mt.certiprep.data.repository.IApiRepository
import com.mt.certiprep.data.request.StudyPlanRequest
import com.mt.certiprep.data.response.ExamCardResponse
import com.mt.certiprep.utils.contants.Constant
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Hilt supplies the repository and the AdsManager, whose analytics, crashlytics and sharedPrefs
 * back all the event logging here.
 */
@HiltViewModel
class StartupSubjectViewModel @Inject constructor(
    private val apiRepository: IApiRepository, val adsManager: AdsManager

) : ViewModel() {

    /**
     * Stays empty until the first load succeeds, and stays empty for good if that load fails.
     */
    private val _subjects = mutableStateOf<List<ExamCardResponse>>(emptyList())
    val subjects: State<List<ExamCardResponse>> = _subjects

    /**
     * Null means no subject is selected.
     */
    private val _selectedSubjectId = mutableStateOf<Long?>(null)
    val selectedSubjectId: State<Long?> = _selectedSubjectId

    /**
     * True only while enrollSubjectAndNavigate is running.
     */
    private val _loading = mutableStateOf(false)
    val loading: State<Boolean> = _loading

    /**
     * There is no public reload, so this single call is the only fetch of the subject list.
     */
    init {
        loadSubjects()
    }

    private fun loadSubjects() {
        viewModelScope.launch {
            try {
                adsManager.analytics.logEvent("load_subjects") {
                    param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                }

                val response = apiRepository.getAllSubjectsForEnroll()
                // A reply that reports success but carries null data falls into the error branch,
                // not the success branch.
                if (response.success && response.data != null) {
                    _subjects.value = response.data ?: emptyList()
                    adsManager.analytics.logEvent("load_subjects_success") {
                        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        param("subject_count", response.data?.size?.toString() ?: "0")
                    }
                } else {
                    adsManager.analytics.logEvent("load_subjects_error") {
                        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        param("error_message", response.message ?: "Failed to load subjects")
                    }
                    // The custom keys are set first so that they are attached to the exception
                    // recorded just after them.
                    adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    adsManager.crashlytics.setCustomKey("error_type", "load_subjects_failed")
                    adsManager.crashlytics.recordException(
                        Exception("Failed to load subjects: ${response.message}")
                    )
                }
            } catch (e: Exception) {
                // Exceptions thrown by the repository call or by the logging calls end up here,
                // and the subject list keeps its previous value.
                e.printStackTrace()
                adsManager.analytics.logEvent("load_subjects_error") {
                    param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    param("error_message", e.message ?: "Network error")
                }
                adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                adsManager.crashlytics.setCustomKey("error_type", "load_subjects_network_error")
                adsManager.crashlytics.recordException(
                    Exception("Network error in loadSubjects: ${e.message}")
                )
            }
        }
    }

    /**
     * Only an explicit true blocks the selection, so an enrolled value of null or false can still
     * be selected.
     */
    fun onSubjectSelected(subjectId: Long, enrolled: Boolean?) {
        if (enrolled == true) {
            adsManager.analytics.logEvent("select_enrolled_subject_blocked") {
                param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                param("subject_id", subjectId.toString())
            }
            return
        }
        // This acts as a toggle: tapping subject 5 while 5 is selected clears the pick, and
        // tapping 5 while 3 is selected switches the pick to 5.
        _selectedSubjectId.value = if (_selectedSubjectId.value == subjectId) null else subjectId
    }

    fun enrollSubjectAndNavigate(subjectId: Long, onSuccess: () -> Unit, onError: (String) -> Unit) {
        viewModelScope.launch {
            _loading.value = true
            try {
                // The search runs over the list as it is now, so calling this before the initial
                // load has finished ends in the "Subject not found" branch.
                val subject = subjects.value.find { it.id == subjectId }
                if (subject != null) {
                    // A subject with no question count is sent with 0.
                    val totalQuestions = subject.totalQuestions ?: 0
                    val studyPlanRequest = StudyPlanRequest(
                        totalQuestions, 0, Constant.DEFAULT_QUESTIONS_PER_DAY, null, null, subjectId
                    )

                    val enrollResponse = apiRepository.registerStudyPlan(studyPlanRequest)
                    // Only the success flag of the registration is checked, and the replies to the
                    // three follow-up calls are used without that check.
                    if (enrollResponse.success) {
                        val enrolledResponse = apiRepository.getEnrolledExams()
                        // Null data here becomes an empty list, which clears the shared enrolled
                        // exams and skips the dashboard and study-plan fetches below.
                        val enrolledExams = enrolledResponse.data ?: emptyList()
                        DataStoreManager.enrolledExams.value =
                            enrolledExams.map { it.toExamCard() }

                        // The selected id is stored even when the enrolled list comes back empty.
                        DataStoreManager.selectedSubjectId.value = subjectId

                        // The dashboard and study plan are fetched only when at least one enrolled
                        // exam came back.
                        if (enrolledExams.isNotEmpty()) {
                            val dashboardResponse = apiRepository.getDashboardDetails(subjectId)
                            DataStoreManager.dashboardData.value = dashboardResponse.data
                            DataStoreManager.selectedSubjectId.value = subjectId


                            // Get and save study plan data
                            val studyPlanResponse = apiRepository.getStudyPlanDetails(subjectId)
                            // When the reply has no data, the stored study plan is set to null and
                            // the old value is dropped.
                            DataStoreManager.studyPlanData.value =
                                studyPlanResponse.data?.let { StudyPlanModel.fromResponse(it) }
                        }

                        // This runs before the finally block, so loading is still true while the
                        // success callback runs.
                        onSuccess()
                    } else {
                        adsManager.analytics.logEvent("enroll_subject_error") {
                            param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                            param("subject_id", subjectId.toString())
                            param("error_message", enrollResponse.message ?: "Failed to create study plan")
                        }
                        adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        adsManager.crashlytics.setCustomKey("error_type", "enroll_subject_failed")
                        adsManager.crashlytics.recordException(
                            Exception("Failed to create study plan: ${enrollResponse.message}, subjectId=$subjectId")
                        )
                        onError(enrollResponse.message ?: "Failed to create study plan")
                    }
                } else {
                    adsManager.analytics.logEvent("enroll_subject_error") {
                        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        param("subject_id", subjectId.toString())
                        param("error_message", "Subject not found")
                    }
                    adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    adsManager.crashlytics.setCustomKey("error_type", "subject_not_found")
                    adsManager.crashlytics.recordException(
                        Exception("Subject not found: subjectId=$subjectId")
                    )
                    onError("Subject not found")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                adsManager.analytics.logEvent("enroll_subject_error") {
                    param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    param("subject_id", subjectId.toString())
                    param("error_message", e.message ?: "Network error")
                }
                adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                adsManager.crashlytics.setCustomKey("error_type", "enroll_subject_network_error")
                adsManager.crashlytics.recordException(
                    Exception("Network error in enrollSubjectAndNavigate: ${e.message}, subjectId=$subjectId")
                )
                onError(e.message ?: "Unexpected error")
            } finally {
                // This runs on every path, including both error callbacks, a thrown exception and
                // cancellation of the coroutine, so the busy flag always ends false.
                _loading.value = false
            }
        }
    }
}

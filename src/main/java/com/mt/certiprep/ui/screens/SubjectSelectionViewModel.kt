/*
 * Builds the part-selection state for one enrolled exam and starts or reviews a study session from
 * it. On construction it picks the stored subject's exam, or the first enrolled one, from
 * DataStoreManager and splits its question total into at most five parts. Each part gets progress,
 * a lock flag and a planned start and end date spread toward the exam date. Every list or
 * selection change is written both to a StateFlow and to a Compose state property, so either one
 * can be observed. startStudy and reviewStudy call the API in viewModelScope, toggle the shared
 * loading flag, and report each outcome to analytics and Crashlytics before calling back or
 * navigating.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.google.firebase.analytics.ktx.logEvent
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.data.model.PackageProgressModel
import com.mt.certiprep.data.preferences.AppSharedPreferences
import com.mt.certiprep.data.repository.ApiRepositoryManager
import com.mt.certiprep.data.repository.DataStoreManager
import com.mt.certiprep.data.request.StudyRequest
import com.mt.certiprep.data.response.StudyResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import javax.inject.Inject
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Hilt-injected screen model; sharedPreferences is public, and its boughtPremium flag opens every
 * part when the list is built.
 */
@HiltViewModel
class SubjectSelectionViewModel @Inject constructor(
    private val apiRepository: ApiRepositoryManager,
    private val adsManager: AdsManager,
    val sharedPreferences: AppSharedPreferences
) : ViewModel() {

    /**
     * Flow copy of the parts list; it is always assigned together with the packages property below
     * so the two stay equal.
     */
    private val _packages = MutableStateFlow<List<PackageProgressModel>>(emptyList())
    val packagesState: StateFlow<List<PackageProgressModel>> = _packages

    /**
     * Flow copy of the selected part number; null means no part is selected.
     */
    private val _selectedPackageId = MutableStateFlow<Int?>(null)
    val selectedPackageIdState: StateFlow<Int?> = _selectedPackageId

    /**
     * Compose-observable copy of the same list; only this class can assign it, and the flow is
     * updated right after each assignment.
     */
    var packages by mutableStateOf<List<PackageProgressModel>>(emptyList())
        private set

    var selectedPackageId by mutableStateOf<Int?>(null)
        private set

    /**
     * Shared by startStudy and reviewStudy; each sets it on launch and clears it in finally, so
     * with overlapping calls the first one to finish clears it.
     */
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    // Parts opened by a rewarded ad, as (subjectId, packageId); kept when the parts are rebuilt.
    private val adUnlockedPackages = mutableSetOf<Pair<Long, Int>>()

    /**
     * The init block must stay below the field declarations: generatePackagesForExam reads
     * adUnlockedPackages and writes the state fields, which are not yet initialised if this block
     * runs earlier.
     */
    init {
        loadEnrolledExams()
    }

    /**
     * Reads only the current DataStoreManager values, once, at construction; later changes to the
     * enrolled exams are not observed, so loadPackagesForExam has to be called to rebuild.
     */
    private fun loadEnrolledExams() {
        val exams = DataStoreManager.enrolledExams.value
        if (exams.isNotEmpty()) {
            // Falls back to the first enrolled exam when the stored subject id matches none.
            val subjectId = DataStoreManager.selectedSubjectId.value

            // With stored subject 42 and enrolled exams for subjects 7 and 42, the exam for 42 is
            // used; with stored subject 99, the exam for 7 is used.
            val selectedExam = DataStoreManager.enrolledExams.value.find { it.subjectId == subjectId } ?: exams.first()

            adsManager.analytics.logEvent("load_packages") {
                param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                param("exam_id", selectedExam.id.toString())
                param("subject_id", selectedExam.subjectId.toString())
            }
            generatePackagesForExam(
                examId = selectedExam.id,
                totalQuestions = selectedExam.totalQuestions,
                completedQuestions = selectedExam.completedQuestions,
                subjectId = selectedExam.subjectId
            )
        } else {

            // With no enrolled exams, the list and selection keep their empty initial values; the
            // case is only reported.
            adsManager.analytics.logEvent("load_packages_error") {
                param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                param("error_message", "No enrolled exams found")
            }
            adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
            adsManager.crashlytics.setCustomKey("error_type", "no_enrolled_exams")
            adsManager.crashlytics.recordException(Exception("No enrolled exams found"))
        }
    }

    /**
     * Tapping the selected part again clears the selection; tapping a different part replaces it.
     * Both state copies end up with the same value.
     */
    fun onPackageSelected(packageId: Int) {
        selectedPackageId = if (selectedPackageId == packageId) null else packageId
        _selectedPackageId.value = selectedPackageId

        adsManager.analytics.logEvent("select_package") {
            param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
            param("package_id", packageId.toString())
            param("exam_id", DataStoreManager.selectedSubjectId.value.toString())
        }

    }

    /**
     * Opens a locked part after the user watched a rewarded ad for it.
     */
    fun unlockPackage(pkg: PackageProgressModel) {
        adUnlockedPackages.add(pkg.subjectId to pkg.packageId)
        // Only this part's flag changes; other parts keep their values, and the recorded pair
        // keeps the part open when generatePackagesForExam rebuilds the list for the same subject.
        packages = packages.map { if (it.packageId == pkg.packageId) it.copy(unlocked = true) else it }
        _packages.value = packages
    }

    /**
     * The exam is looked up by examId alone; the given subjectId, not the exam's own, is stamped
     * on the built parts and on the ad-unlock lookup.
     */
    fun loadPackagesForExam(examId: Long, subjectId: Long) {
        // A rebuild resets the selection to part 1, because generatePackagesForExam selects the
        // first part.
        val selectedExam = DataStoreManager.enrolledExams.value.find { it.id == examId }
        if (selectedExam != null) {
            adsManager.analytics.logEvent("load_packages") {
                param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                param("exam_id", examId.toString())
                param("subject_id", subjectId.toString())
            }
            generatePackagesForExam(
                examId = examId,
                totalQuestions = selectedExam.totalQuestions,
                completedQuestions = selectedExam.completedQuestions,
                subjectId = subjectId
            )
        } else {

            adsManager.analytics.logEvent("load_packages_error") {
                param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                param("exam_id", examId.toString())
                param("error_message", "Selected exam not found")
            }
            adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
            adsManager.crashlytics.setCustomKey("error_type", "exam_not_found")
            adsManager.crashlytics.recordException(Exception("Selected exam not found: examId=$examId"))
        }
    }

    /**
     * Results reach the caller only through the callbacks, which run inside viewModelScope;
     * onSuccess gets the response data as returned.
     */
    fun startStudy(
        subjectId: Long,
        onSuccess: (StudyResponse) -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            _loading.value = true
            try {
                adsManager.analytics.logEvent("start_study") {
                    param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    param("subject_id", subjectId.toString())
                }
                val response = apiRepository.saveStudy(StudyRequest(subjectId = subjectId))
                // The call counts as a success only if the flag is set and the code is neither 400
                // nor 417; otherwise the server message, or a default text, is passed to onError.
                if (response.success && response.code !in listOf(400, 417)) {
                    response.data?.let {
                        adsManager.analytics.logEvent("start_study_success") {
                            param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                            param("subject_id", subjectId.toString())
                            param("study_id", it.id.toString())
                        }
                        onSuccess(it)
                    } ?: run {
                        adsManager.analytics.logEvent("start_study_error") {
                            param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                            param("subject_id", subjectId.toString())
                            param("error_message", "No study data returned")
                        }
                        adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        adsManager.crashlytics.setCustomKey("error_type", "start_study_no_data")
                        adsManager.crashlytics.recordException(Exception("No study data returned: subjectId=$subjectId"))
                        onError("No study data returned")
                    }
                } else {

                    adsManager.analytics.logEvent("start_study_error") {
                        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        param("subject_id", subjectId.toString())
                        param("error_message", response.message ?: "Failed to create study")
                    }
                    adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    adsManager.crashlytics.setCustomKey("error_type", "start_study_failed")
                    adsManager.crashlytics.recordException(Exception("Failed to create study: ${response.message}, subjectId=$subjectId"))
                    onError(response.message ?: "Failed to create study")
                }
            } catch (e: Exception) {
                // A cleared view model cancels the request; that is no network error.
                ensureActive()
                // Reached only while the coroutine is still active, so the errors reported here
                // come from the repository call or the response handling.
                adsManager.analytics.logEvent("start_study_error") {
                    param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    param("subject_id", subjectId.toString())
                    param("error_message", e.message ?: "Network error")
                }
                adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                adsManager.crashlytics.setCustomKey("error_type", "start_study_network_error")
                adsManager.crashlytics.recordException(Exception("Network error in startStudy: ${e.message}, subjectId=$subjectId"))
                onError("Network error: ${e.message}")
            } finally {
                // Runs on every path, including cancellation, so the loading flag cannot stay set
                // after this launch ends.
                _loading.value = false
            }
        }
    }


    /**
     * Unlike startStudy, this opens the practice screen itself through navController; the caller
     * is told only about failures.
     */
    fun reviewStudy(
        subjectId: Long,
        packageId: Int,
        navController: NavController,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            _loading.value = true
            try {
                adsManager.analytics.logEvent("review_study") {
                    param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    param("subject_id", subjectId.toString())
                    param("package_id", packageId.toString())
                }
                // The third argument is a fixed 0 for every review request.
                val response = apiRepository.reviewQuestion(subjectId, packageId, 0)
                if (response.success && response.code !in listOf(400, 417)) {
                    response.data?.let {
                        val studyId = it.id
                        // Without a study id there is nothing to open
                        if (studyId != null) {
                            val totalQuestions = it.totalQuestions
                            adsManager.analytics.logEvent("review_study_success") {
                                param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                                param("subject_id", subjectId.toString())
                                param("package_id", packageId.toString())
                                param("study_id", studyId.toString())
                                param("total_questions", totalQuestions.toString())
                            }
                            // The route carries the part number, study id and the response's
                            // question total, followed by a fixed true segment.
                            navController.navigate("practice/$packageId/$studyId/$totalQuestions/true")
                        } else onError("No study data returned")
                    } ?: run {

                        adsManager.analytics.logEvent("review_study_error") {
                            param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                            param("subject_id", subjectId.toString())
                            param("package_id", packageId.toString())
                            param("error_message", "No study data returned")
                        }
                        adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        adsManager.crashlytics.setCustomKey("error_type", "review_study_no_data")
                        adsManager.crashlytics.recordException(Exception("No study data returned: subjectId=$subjectId, packageId=$packageId"))
                        onError("No study data returned")
                    }
                } else {

                    adsManager.analytics.logEvent("review_study_error") {
                        param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        param("subject_id", subjectId.toString())
                        param("package_id", packageId.toString())
                        param("error_message", response.message ?: "Failed to review study")
                    }
                    adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    adsManager.crashlytics.setCustomKey("error_type", "review_study_failed")
                    adsManager.crashlytics.recordException(Exception("Failed to review study: ${response.message}, subjectId=$subjectId, packageId=$packageId"))
                    onError(response.message ?: "Failed to review study")
                }
            } catch (e: Exception) {
                // On cancellation this rethrows, so nothing below is logged and onError is not
                // called.
                ensureActive()
                adsManager.analytics.logEvent("review_study_error") {
                    param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    param("subject_id", subjectId.toString())
                    param("package_id", packageId.toString())
                    param("error_message", e.message ?: "Network error")
                }
                adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                adsManager.crashlytics.setCustomKey("error_type", "review_study_network_error")
                adsManager.crashlytics.recordException(Exception("Network error in reviewStudy: ${e.message}, subjectId=$subjectId, packageId=$packageId"))
                onError("Network error: ${e.message}")
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     * Null totals and completed counts are treated as 0. The list is built in this order: counts,
     * completed spread, unlock flags, server dates, planned dates, fallback dates. Both state
     * copies are published only at the end.
     */
    private fun generatePackagesForExam(examId: Long, totalQuestions: Int?, completedQuestions: Int?, subjectId: Long) {
        val safeTotalQuestions = totalQuestions ?: 0
        val safeCompletedQuestions = completedQuestions ?: 0

        // Returning here also keeps the division below from ever running with a zero part count.
        if (safeTotalQuestions <= 0) {
            packages = emptyList()
            selectedPackageId = null
            _packages.value = emptyList()
            _selectedPackageId.value = null

            adsManager.analytics.logEvent("load_packages_error") {
                param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                param("exam_id", examId.toString())
                param("subject_id", subjectId.toString())
                param("error_message", "No questions available")
            }
            adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
            adsManager.crashlytics.setCustomKey("error_type", "no_questions_available")
            adsManager.crashlytics.recordException(Exception("No questions available: examId=$examId, subjectId=$subjectId"))
            return
        }

        // Split the questions into at most five parts, the remainder going to the first parts
        val packageCount = if (safeTotalQuestions < 5) safeTotalQuestions else 5
        // With 12 questions, packageCount is 5, base is 2 and extra is 2, so the counts become 3,
        // 3, 2, 2, 2. With 3 questions there are 3 parts of 1 each.
        val baseQuestionsPerPackage = safeTotalQuestions / packageCount
        val extraQuestions = safeTotalQuestions % packageCount

        val packageQuestionCounts = (0 until packageCount).map { index ->
            baseQuestionsPerPackage + if (index < extraQuestions) 1 else 0
        }

        // Completed questions fill the parts in order. With counts 3, 3, 2, 2, 2 and 7 completed,
        // this gives 3, 3, 1, 0, 0, and the running remainder ends at 0.
        var remainingCompletedQuestions = safeCompletedQuestions
        val completedQuestionsPerPackage = packageQuestionCounts.map { questions ->
            val completed = when {
                remainingCompletedQuestions <= 0 -> 0
                remainingCompletedQuestions >= questions -> questions
                else -> remainingCompletedQuestions
            }
            remainingCompletedQuestions -= completed
            completed
        }

        val packageList = packageQuestionCounts.mapIndexed { index, questions ->
            val packageNumber = index + 1
            val completedForPackage = completedQuestionsPerPackage[index]
            // Continuing the example, progress is 1, 1, 0.5, 0, 0.
            val progress = if (questions > 0) completedForPackage.toFloat() / questions else 0f
            // A part opens once the completed count reaches the total of all earlier parts. With 7
            // completed, the prefix sums are 0, 3, 6, 8 and 10, so parts 1 to 3 open and parts 4
            // and 5 stay locked unless the user bought premium or opened them by ad.
            val isUnlocked = safeCompletedQuestions >= packageQuestionCounts.take(index).sum()
            // The parts are numbered from 1, and that number is what onPackageSelected,
            // unlockPackage and reviewStudy receive.
            PackageProgressModel(
                subjectId = subjectId,
                packageId = packageNumber,
                name = "Part $packageNumber",
                description = "Contains $questions questions",
                emoji = "📘",
                color = Color(0xFF1976D2),
                totalQuestions = questions,
                completedQuestion = completedForPackage,
                progress = progress,
                unlocked = isUnlocked || sharedPreferences.boughtPremium || (subjectId to packageNumber) in adUnlockedPackages,
                startDate = null,
                endDate = null
            )
        }

        // Server package records are matched to parts by questionPackageId against the part
        // number. A missing exam or record list leaves every date to the planning below.
        val exam = DataStoreManager.enrolledExams.value.find { it.id == examId }
        val packageResponses = exam?.studyQuestionPackageResponses ?: emptyList()
        packageList.forEach { pkg ->
            val response = packageResponses.find { it.questionPackageId == pkg.packageId }
            if (response != null) {
                pkg.startDate = response.getStartDateTime()
                // An end date from the server is kept only for finished parts, so an unfinished
                // part always reaches the planning step with a null end date.
                if (pkg.progress >= 1f) {
                    pkg.endDate = response.getEndDateTime()
                }
            }
        }

        // Spread the days left until the exam over the unfinished parts by their remaining questions
        val currentPackage = packageList.find { it.progress < 1f } ?: packageList.last()
        // The current part is the first unfinished one, or the last part when all are finished.
        // Planning starts from it.
        val currentPackageId = currentPackage.packageId
        // Without a scheduled exam date, the plan targets seven days from today.
        val courseEndDate = exam?.scheduledDate?.toLocalDate() ?: LocalDate.now().plusDays(7)
        // The plan starts at the current part's server start day, if it has one, or else today.
        val courseStartDate = currentPackage.startDate?.toLocalDate() ?: LocalDate.now()
        // A past or same-day exam date still gives one day, so the division below never works with
        // zero or fewer days.
        val totalDaysLeft = ChronoUnit.DAYS.between(courseStartDate, courseEndDate).toInt().coerceAtLeast(1)

        // Parts from the current one onward are kept if they have no start date or are still
        // unfinished; a finished part with a server start date is left out.
        val unfinishedPackages = packageList.filter { pkg ->
            pkg.packageId >= currentPackageId && (pkg.startDate == null || (pkg.progress < 1f && pkg.endDate == null))
        }.sortedBy { it.packageId }

        if (unfinishedPackages.isNotEmpty()) {
            val totalRemainingQuestions = unfinishedPackages.sumOf { it.totalQuestions - it.completedQuestion }
            if (totalRemainingQuestions > 0) {
                // With 20 days and remaining questions of 1, 2 and 2 (5 in all), each question
                // gets 4 days: the parts last 4, 8 and 8 days, back to back.
                val daysPerQuestion = totalDaysLeft.toDouble() / totalRemainingQuestions
                var currentDate = courseStartDate
                unfinishedPackages.forEach { pkg ->
                    if (pkg.startDate == null) {
                        pkg.startDate = currentDate.atStartOfDay()
                    } else {
                        // A part that already has a server start date moves the running date to
                        // that start instead of chaining from the previous part's end.
                        currentDate = pkg.startDate!!.toLocalDate()
                    }
                    val remainingQuestions = pkg.totalQuestions - pkg.completedQuestion
                    // The length is truncated to whole days, with a minimum of one: 2.5 days
                    // becomes 2, and a finished part with 0 remaining gets 1.
                    val durationDays = (remainingQuestions * daysPerQuestion).toLong().coerceAtLeast(1)
                    // The end is the last second before the next part's start day. A part starting
                    // on day D with 4 days ends at 23:59:59 on day D+3.
                    pkg.endDate = currentDate.plusDays(durationDays).atStartOfDay().minusSeconds(1)
                    currentDate = currentDate.plusDays(durationDays)
                }
            } else {
                // All remaining counts are zero here, so each such part gets the course start day
                // if it has none, and an end one second before that start day begins.
                unfinishedPackages.forEach { pkg ->
                    if (pkg.startDate == null) {
                        pkg.startDate = courseStartDate.atStartOfDay()
                    }
                    pkg.endDate = pkg.startDate!!.toLocalDate().atStartOfDay().minusSeconds(1)
                }
            }
        }

        // Earlier parts without dates are placed on the day before the plan start. The unfinished
        // ones end one second before that start day begins.
        packageList.filter { it.packageId < currentPackageId }.forEach { pkg ->
            if (pkg.startDate == null) {
                pkg.startDate = courseStartDate.minusDays(1).atStartOfDay()
            }
            if (pkg.endDate == null && pkg.progress < 1f) {
                pkg.endDate = pkg.startDate!!.toLocalDate().atStartOfDay().minusSeconds(1)
            }
        }

        // Any part still without dates is given the course start day, with an end at 23:59:59 of
        // its own start day.
        packageList.forEach { pkg ->
            if (pkg.startDate == null) {
                pkg.startDate = courseStartDate.atStartOfDay()
            }
            if (pkg.endDate == null) {
                pkg.endDate = pkg.startDate!!.toLocalDate().plusDays(1).atStartOfDay().minusSeconds(1)
            }
        }

        // Publishing happens only after every date is set, because the dates are written into the
        // list's own objects rather than copies. The selection always falls back to part 1 on each
        // rebuild.
        _packages.value = packageList
        _selectedPackageId.value = packageList.firstOrNull()?.packageId
        packages = packageList
        selectedPackageId = packageList.firstOrNull()?.packageId

        adsManager.analytics.logEvent("load_packages_success") {
            param("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
            param("exam_id", examId.toString())
            param("subject_id", subjectId.toString())
            param("package_count", packageList.size.toString())
        }
    }
}

/*
 * Runs one practice session: it loads questions for the selected subject and package, tracks the
 * chosen options, saves each answer to the server, and scores the session when it ends. All screen
 * data lives in one StateFlow of PracticeUiState that every action rewrites through copy, while
 * the start times and the timer job sit in private fields beside it. The flow goes through
 * fetchStudyQuestions, then onOptionSelected and submitAnswer for each question, then
 * endPracticeSession and calculateAndFinish; when an interstitial is due, confirmFinishAfterAd
 * does the finishing instead. Review mode skips answering and scores the stored results at once.
 * Analytics and crash reports go through adsManager at each network step.
 */
package com.mt.certiprep.viewmodel

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.data.preferences.AppSharedPreferences
import com.mt.certiprep.data.repository.DataStoreManager
import com.mt.certiprep.data.repository.IApiRepository
import com.mt.certiprep.data.request.StudyQuestionRequest
import com.mt.certiprep.data.response.QuestionResponse
import com.mt.certiprep.data.response.StudyQuestionResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Missing fields get fallbacks so conversion never fails: a null questionId becomes -1 and
 * correctAnswer is always -1.
 */
fun StudyQuestionResponse.toQuestionResponse(): QuestionResponse = QuestionResponse(
    id = questionId ?: -1L,
    subject = "",
    content = content ?: "Content for Q${questionId}",
    correctAnswer = -1,
    explanation = explanation,
    difficulty = difficulty ?: "Medium",
    aiExplanation = null,
    options = options ?: emptyList()
)

@HiltViewModel
class PracticeViewModel @Inject constructor(
    private val apiRepository: IApiRepository,
    private val appSharedPreferences: AppSharedPreferences,
    private val adsManager: AdsManager,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    // Starts as Loading. fetchStudyQuestions resets it to Loading before each fetch, and failures
    // replace a Success with Error, which drops its progress.
    private val _uiState = MutableStateFlow<PracticeUiState>(PracticeUiState.Loading)
    val uiState: StateFlow<PracticeUiState> = _uiState.asStateFlow()

    // Navigation arguments, with -1 (or false) when absent; fetchStudyQuestions treats a packageId
    // of -1 as not chosen. They are vars so that updateParams can repoint the same instance.
    private var packageId: Int = savedStateHandle.get<Int>("packageId") ?: -1
    private var studyId: Long = savedStateHandle.get<Long>("studyId") ?: -1L
    private var totalQuestions: Int = savedStateHandle.get<Int>("totalQuestions") ?: -1
    private var isReviewMode: Boolean = savedStateHandle.get<Boolean>("isReviewMode") ?: false


    // Replaces all four parameters and fetches again, so the constructor's fetch from saved state
    // is followed by a second one; each fetch writes its own result when it completes.
    fun updateParams(newPackageId: Int, newStudyId: Long, newTotalQuestions: Int, newIsReviewMode: Boolean) {
        packageId = newPackageId
        studyId = newStudyId
        totalQuestions = newTotalQuestions
        isReviewMode = newIsReviewMode

        fetchStudyQuestions()
    }

    // Logs the request, checks the subject and package, then calls reviewQuestion in review mode
    // or getStudy otherwise. A successful non-empty result becomes a fresh Success with default
    // fields, so earlier selections and answers are dropped. An empty list, a failed response or
    // an exception becomes Error.
    private fun fetchStudyQuestions() {
        _uiState.value = PracticeUiState.Loading
        viewModelScope.launch {
            try {
                // Read at fetch time, so a subject chosen after this point needs another fetch; -1
                // means none is selected.
                val subjectId: Long = DataStoreManager.selectedSubjectId.value
                adsManager.analytics.logEvent("fetch_study_questions", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    putString("subject_id", subjectId.toString())
                    putString("package_id", packageId.toString())
                    putString("is_review_mode", isReviewMode.toString())
                    putString("total_questions", totalQuestions.toString())
                })
                // The analytics event above is logged even when this check fails.
                if (subjectId == -1L || packageId == -1) {
                    _uiState.value = PracticeUiState.Error("Please select a subject and package first.")
                    return@launch
                }

                val response = if (isReviewMode) {
                    apiRepository.reviewQuestion(subjectId, packageId, totalQuestions)
                } else {
                    apiRepository.getStudy(subjectId, totalQuestions, packageId)
                }

                if (response.success) {
                    if (isReviewMode) {
                        val doneQuestions = response.data?.doneQuestions ?: emptyList()
                        if (doneQuestions.isNotEmpty()) {
                            // Both clocks start only on success, so the timer does not count the
                            // network wait.
                            startTime = System.currentTimeMillis()
                            questionStartTime = startTime
                            _uiState.value = PracticeUiState.Success(doneQuestions = doneQuestions)
                            startTimer()
                            // Review mode finishes at once. endPracticeSession stops the timer
                            // that was just started and scores each done question from its stored
                            // isCorrect, so the elapsed time stays near 00:00.
                            endPracticeSession()
                        } else {
                            _uiState.value = PracticeUiState.Error("No completed questions found.")
                        }
                    } else {
                        val questions = response.data?.remainingQuestions ?: emptyList()
                        if (questions.isNotEmpty()) {
                            startTime = System.currentTimeMillis()
                            questionStartTime = startTime
                            _uiState.value = PracticeUiState.Success(questions = questions)
                            startTimer()
                        } else {
                            _uiState.value = PracticeUiState.Error("No questions found.")
                        }
                    }
                } else {
                    _uiState.value = PracticeUiState.Error(response.message ?: "An unknown error occurred.")
                }
            } catch (e: Exception) {
                adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                adsManager.crashlytics.setCustomKey("error_type", "fetch_study_questions_error")
                adsManager.crashlytics.recordException(Exception("Failed to fetch study questions: ${e.message}"))

                adsManager.analytics.logEvent("fetch_study_questions_error", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    putString("error_message", e.message ?: "Unknown error")
                    putString("subject_id", DataStoreManager.selectedSubjectId.value.toString())
                    putString("package_id", packageId.toString())
                    putString("is_review_mode", isReviewMode.toString())
                })
                _uiState.value = PracticeUiState.Error("Error occurred: ${e.message}")
            }
        }
    }

    // startTime marks the session start for the timer and the final elapsed time;
    // questionStartTime marks when the current question came up, for timeSpentSeconds.
    private var startTime: Long = 0L
    private var questionStartTime: Long = 0L
    private var timerJob: Job? = null

    // Placed after the timer fields, so they already hold their defaults when the first fetch
    // starts.
    init {
        fetchStudyQuestions()
    }

    // Cancels any running timer first, so only one loop writes elapsedTime. Each tick recomputes
    // from startTime rather than counting, so a late tick still shows the right value: 75 s gives
    // 01:15, and 6000 s gives 100:00, since %02d only pads. Ticks leave finished or non-Success
    // states alone, and the loop runs until stopTimer or the end of the scope.
    private fun startTimer() {
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            while (true) {
                val elapsed = (System.currentTimeMillis() - startTime) / 1000
                val minutes = elapsed / 60
                val seconds = elapsed % 60
                val formatted = String.format("%02d:%02d", minutes, seconds)
                _uiState.update { currentState ->
                    if (currentState is PracticeUiState.Success && !currentState.isFinished) {
                        currentState.copy(elapsedTime = formatted)
                    } else currentState
                }
                delay(1000L)
            }
        }
    }

    private fun stopTimer() {
        timerJob?.cancel()
        timerJob = null
    }

    // Stores the option index under the question id, replacing any earlier pick; null ids and
    // finished sessions are ignored. Nothing is sent to the server until submitAnswer.
    fun onOptionSelected(questionId: Long?, optionIndex: Int) {
        val currentState = _uiState.value
        if (currentState is PracticeUiState.Success && !currentState.isFinished && questionId != null) {
            val newOptions = currentState.selectedOptions.toMutableMap()
            newOptions[questionId] = optionIndex
            _uiState.value = currentState.copy(selectedOptions = newOptions)
        }
    }

    // Saves the current question's answer and moves on. Correctness comes from the picked option's
    // correct flag; with no pick, or an index outside the options, the answer is wrong and
    // selectedOptionId is null. The state captured here, before the network call, is used for both
    // the request and the update that follows.
    fun submitAnswer() {
        val currentState = _uiState.value as? PracticeUiState.Success ?: return
        if (currentState.isFinished) return

        val question = currentState.questions.getOrNull(currentState.currentQuestionIndex) ?: return
        val selectedOptionIndex = currentState.selectedOptions[question.id]
        val selectedOption = selectedOptionIndex?.let { question.options.getOrNull(it) }
        val isAnswerCorrect = selectedOption?.correct == true

        val currentTime = System.currentTimeMillis()
        // Time on this question in whole seconds, e.g. 12,900 ms gives 12. The start is reset now,
        // so the next question is timed from this submit.
        val timeSpentSeconds = ((currentTime - questionStartTime) / 1000).toInt()
        questionStartTime = currentTime

        viewModelScope.launch {
            try {
                val request = StudyQuestionRequest(
                    studyId = studyId,
                    subjectId = DataStoreManager.selectedSubjectId.value,
                    questionId = question.id,
                    selectedOptionId = selectedOption?.id,
                    isCorrect = isAnswerCorrect,
                    timeSpentSeconds = timeSpentSeconds,
                    packageId = packageId,
                    isLastQuestion = (currentState.currentQuestionIndex == currentState.questions.size - 1),
                    maxFreeQuestionsPerDay = appSharedPreferences.getMaxFreeQuestionsPerDay()
                )
                adsManager.analytics.logEvent("save_study_question", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    putString("question_id", question.id.toString())
                    putString("is_correct", isAnswerCorrect.toString())
                    putString("time_spent_seconds", timeSpentSeconds.toString())
                    putString("study_id", studyId.toString())
                    putString("package_id", packageId.toString())
                })
                val response = apiRepository.saveStudyQuestion(request)
                if (response.success) {
                    // Free users over the daily limit get the limit dialog instead of the next question
                    if (!adsManager.boughtPremium && (response.data?.questionsPerDay!! >= appSharedPreferences.getMaxFreeQuestionsPerDay() ||
                            response.data?.exceedMaxQuestionsPerDay == true)
                    ) {
                        _uiState.update { currentState ->
                            if (currentState is PracticeUiState.Success) {
                                currentState.copy(showFreeLimitDialog = true)
                            } else currentState
                        }
                        adsManager.analytics.logEvent("free_question_limit_exceeded", Bundle().apply {
                            putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                            putString("question_id", question.id.toString())
                            putString("package_id", packageId.toString())
                        })
                        return@launch
                    }
                    // Records correctness by question id; resubmitting a question overwrites its
                    // entry.
                    val currentSubmittedAnswers = currentState.submittedAnswers.toMutableMap()
                    currentSubmittedAnswers[question.id] = isAnswerCorrect
                    // If this is not the last question, advance one, hide the answer and clear the
                    // hint for the new question.
                    if (currentState.currentQuestionIndex + 1 < currentState.questions.size) {
                        _uiState.value = currentState.copy(
                            currentQuestionIndex = currentState.currentQuestionIndex + 1,
                            showAnswer = false,
                            submittedAnswers = currentSubmittedAnswers,
                            aiHint = null
                        )
                    } else {
                        // The last answer is kept too, so finishing after the ad scores it.
                        _uiState.value = currentState.copy(submittedAnswers = currentSubmittedAnswers)
                        // endPracticeSession either finishes now or sets pendingAdForFinish for
                        // the interstitial.
                        endPracticeSession()
                    }
                } else {
                    // A failed save replaces the whole Success with Error, so the session's
                    // progress is gone from the state.
                    _uiState.value = PracticeUiState.Error(response.message ?: "Failed to save answer")
                    adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    adsManager.crashlytics.setCustomKey("error_type", "save_study_question_error")
                    adsManager.crashlytics.recordException(Exception("Failed to save study question: ${response.message}"))

                    adsManager.analytics.logEvent("save_study_question_error", Bundle().apply {
                        putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        putString("error_message", response.message ?: "Unknown error")
                        putString("question_id", question.id.toString())
                        putString("study_id", studyId.toString())
                        putString("package_id", packageId.toString())
                    })
                }
            } catch (e: Exception) {
                adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                adsManager.crashlytics.setCustomKey("error_type", "save_study_question_error")
                adsManager.crashlytics.recordException(Exception("Failed to save study question: ${e.message}"))

                adsManager.analytics.logEvent("save_study_question_error", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    putString("error_message", e.message ?: "Unknown error")
                    putString("question_id", question.id.toString())
                    putString("study_id", studyId.toString())
                    putString("package_id", packageId.toString())
                })
                _uiState.value = PracticeUiState.Error("API call error: ${e.message}")
            }
        }
    }

    // Only hides the dialog; the index stays where it was, so the same question remains current.
    fun clearFreeLimitDialog() {
        _uiState.update { currentState ->
            if (currentState is PracticeUiState.Success) {
                currentState.copy(showFreeLimitDialog = false)
            } else currentState
        }
    }

    // Flips showAnswer for the current question; moving to another question turns it off again.
    fun toggleShowAnswer() {
        _uiState.update { currentState ->
            if (currentState is PracticeUiState.Success && !currentState.isFinished) {
                currentState.copy(showAnswer = !currentState.showAnswer)
            } else currentState
        }
    }

    // Moves back one question and restarts its timing, with the start time set inside the update
    // lambda. Does nothing at index 0 or after finishing.
    fun previousQuestion() {
        _uiState.update { currentState ->
            if (currentState is PracticeUiState.Success && !currentState.isFinished && currentState.currentQuestionIndex > 0) {
                questionStartTime = System.currentTimeMillis()
                currentState.copy(currentQuestionIndex = currentState.currentQuestionIndex - 1, showAnswer = false)
            } else currentState
        }
    }

    // Moves forward one question without saving the current one and restarts its timing; stops at
    // the last index.
    fun nextQuestion() {
        _uiState.update { currentState ->
            if (currentState is PracticeUiState.Success && !currentState.isFinished && currentState.currentQuestionIndex < currentState.questions.size - 1) {
                questionStartTime = System.currentTimeMillis()
                currentState.copy(currentQuestionIndex = currentState.currentQuestionIndex + 1, showAnswer = false)
            } else currentState
        }
    }

    // A session counts as completed once at least half the questions, rounded down, have saved
    // answers, or once the current index is the last one. With 7 questions, 3 saved answers are
    // enough; with 1 question the required count is 0, so it is always completed.
    private fun isCompleted(currentState: PracticeUiState.Success): Boolean {
        val totalAnswered = currentState.submittedAnswers.size
        val requiredCount = (currentState.questions.size * 0.5).toInt()
        val isLastQuestion = currentState.currentQuestionIndex + 1 == currentState.questions.size
        return totalAnswered >= requiredCount || isLastQuestion
    }

    // Stops the timer, then either waits for an interstitial or finishes now. The ad path is taken
    // only outside review mode, for non-premium users, when isCompleted holds and adsManager
    // allows an interstitial; it sets pendingAdForFinish without scoring. Otherwise the session is
    // scored at once, and outside review mode a completed session is also reported to adsManager.
    fun endPracticeSession() {
        stopTimer()
        _uiState.update { currentState ->
            if (currentState is PracticeUiState.Success) {
                // Review mode scores the stored done questions; normal mode scores the loaded
                // questions.
                val itemsToEvaluate = if (isReviewMode) currentState.doneQuestions else currentState.questions
                // Items with a null id are dropped. Outside review mode, an item is correct when
                // its selected option, submitted or not, has the correct flag. In review mode the
                // stored isCorrect decides, and null counts as wrong.
                val evaluatedAnswers = itemsToEvaluate.mapNotNull { item ->
                    val id = when (item) {
                        is QuestionResponse -> item.id
                        else -> (item as StudyQuestionResponse).questionId
                    }
                    id?.let {
                        val selectedIndex = currentState.selectedOptions[it]
                        val isCorrect = when {
                            !isReviewMode && selectedIndex != null -> {
                                if (item is QuestionResponse) {
                                    item.options.getOrNull(selectedIndex)?.correct ?: false
                                } else false
                            }

                            isReviewMode -> {
                                val done = item as StudyQuestionResponse
                                done.isCorrect ?: false
                            }

                            else -> false
                        }
                        it to isCorrect
                    }
                }.toMap()
                if (!isReviewMode && !adsManager.boughtPremium && isCompleted(currentState) && adsManager.canShowInterstitial()) {
                    // Show the interstitial first; the session is finished after the ad
                    adsManager.onSessionCompleted()
                    currentState.copy(pendingAdForFinish = true)

                } else {
                    // Record the completed session when not in review mode
                    if (!isReviewMode && isCompleted(currentState)) {
                        adsManager.onSessionCompleted()
                    }
                    // These evaluated answers go to calculateAndFinish, which reads them as the
                    // submitted map outside review mode.
                    calculateAndFinish(currentState, evaluatedAnswers)
                }
            } else currentState
        }
    }

    // Finishes a session that was left pending for an interstitial. Scoring uses submittedAnswers,
    // so only saved answers count here, while the direct path in endPracticeSession counts
    // selections.
    fun confirmFinishAfterAd() {
        // The ad has been shown, so reset the interstitial limits
        adsManager.resetInterstitialLimits()
        _uiState.update { currentState ->
            if (currentState is PracticeUiState.Success) {
                calculateAndFinish(
                    currentState.copy(pendingAdForFinish = false),
                    currentState.submittedAnswers
                )
            } else currentState
        }
    }


    // Builds the finished state: the final elapsed time from startTime, one entry per item with a
    // non-null id, and correct and wrong counts from those entries; for example, 125 s formats as
    // 02:05. The result replaces submittedAnswers and sets isFinished, which turns most other
    // actions into no-ops.
    private fun calculateAndFinish(
        currentState: PracticeUiState.Success,
        submittedAnswers: Map<Long, Boolean>,
    ): PracticeUiState.Success {
        val elapsed = (System.currentTimeMillis() - startTime) / 1000
        val formatted = String.format("%02d:%02d", elapsed / 60, elapsed % 60)

        val itemsToEvaluate = if (isReviewMode) currentState.doneQuestions else currentState.questions
        val submittedAnswersMap = itemsToEvaluate.mapNotNull { item ->
            val id = when (item) {
                is QuestionResponse -> item.id
                else -> (item as StudyQuestionResponse).questionId
            }
            id?.let {
                val isCorrect = if (isReviewMode) {
                    val done = item as StudyQuestionResponse
                    done.isCorrect ?: false
                } else {
                    // Questions that were never answered count as wrong, so wrongCount is the
                    // total number of questions minus the correct ones. For example, with 10
                    // questions and 6 correct, it is 4.
                    submittedAnswers[it] ?: false
                }
                it to isCorrect
            }
        }.toMap()

        // Correct plus wrong always equals the number of scored items.
        val correctCount = submittedAnswersMap.values.count { it }
        val incorrectCount = submittedAnswersMap.size - correctCount

        return currentState.copy(
            submittedAnswers = submittedAnswersMap,
            isFinished = true,
            correctCount = correctCount,
            wrongCount = incorrectCount,
            elapsedTime = formatted
        )
    }

    // Clears any old hint and marks the hint as loading. Premium users start the fetch at once;
    // others only get showRewardedForHint set, and no fetch starts here. isAiHintLoading stays
    // true until clearAiHintLoading or a fetch result resets it. Ignored once the session is
    // finished.
    fun requestAiHint() {
        _uiState.update { currentState ->
            if (currentState is PracticeUiState.Success && !currentState.isFinished) {
                val updated = currentState.copy(aiHint = null)
                if (adsManager.boughtPremium) {
                    fetchAdvancedHint()
                    updated.copy(isAiHintLoading = true)
                } else {
                    updated.copy(showRewardedForHint = true, isAiHintLoading = true)
                }
            } else currentState
        }
    }

    // Only resets the loading flag; the hint text is left as it is.
    fun clearAiHintLoading() {
        _uiState.update { currentState ->
            if (currentState is PracticeUiState.Success) {
                currentState.copy(isAiHintLoading = false)
            } else currentState
        }
    }

    fun clearShowRewarded() {
        _uiState.update { currentState ->
            if (currentState is PracticeUiState.Success) {
                currentState.copy(showRewardedForHint = false)
            } else currentState
        }
    }
    // Fetches the hint for the current question and stores either its text or an error message in
    // aiHint, clearing isAiHintLoading once a result or a failure arrives.
    fun fetchAdvancedHint() {
        viewModelScope.launch {
            try {
                adsManager.analytics.logEvent("fetch_ai_hint", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    putString("is_review_mode", isReviewMode.toString())
                    putString("package_id", packageId.toString())
                    putString("study_id", studyId.toString())
                })

                _uiState.update { currentState ->
                    if (currentState is PracticeUiState.Success) {
                        currentState.copy(isAiHintLoading = true)
                    } else currentState
                }

                // Reads the state after the update above. In review mode the index looks up
                // doneQuestions, otherwise questions; a missing item or a null id leads to the
                // error branch below.
                val currentState = _uiState.value as? PracticeUiState.Success ?: return@launch
                val question = if (isReviewMode) {
                    currentState.doneQuestions.getOrNull(currentState.currentQuestionIndex)
                } else {
                    currentState.questions.getOrNull(currentState.currentQuestionIndex)
                }
                val questionId: Long? = when {
                    isReviewMode && question is StudyQuestionResponse -> question.questionId
                    !isReviewMode && question is QuestionResponse -> question.id
                    else -> null
                }
                if (questionId == null) {
                    adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    adsManager.crashlytics.setCustomKey("error_type", "fetch_ai_hint_error")
                    adsManager.crashlytics.recordException(Exception("Unable to determine question ID"))

                    adsManager.analytics.logEvent("fetch_ai_hint_error", Bundle().apply {
                        putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                        putString("error_message", "Unable to determine question ID")
                        putString("is_review_mode", isReviewMode.toString())
                    })

                    // The error text goes into aiHint itself, so the screen shows it where the
                    // hint would be.
                    _uiState.update { (it as? PracticeUiState.Success)?.copy(aiHint = "Error: Unable to determine question ID", isAiHintLoading = false) ?: it }
                    return@launch
                }

                val response = apiRepository.getAiHint(questionId)
                // Applied to the state current when the reply arrives, not the one read above.
                _uiState.update { currentState ->
                    if (currentState is PracticeUiState.Success) {
                        // A success with null data is handled as a failure.
                        if (response.success && response.data != null) {
                            adsManager.analytics.logEvent("fetch_ai_hint_success", Bundle().apply {
                                putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                                putString("question_id", questionId.toString())
                                putString("is_review_mode", isReviewMode.toString())
                            })
                            currentState.copy(aiHint = response.data, isAiHintLoading = false)
                        } else {
                            adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                            adsManager.crashlytics.setCustomKey("error_type", "fetch_ai_hint_error")
                            adsManager.crashlytics.recordException(Exception("Failed to fetch AI hint: ${response.message}"))

                            adsManager.analytics.logEvent("fetch_ai_hint_error", Bundle().apply {
                                putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                                putString("error_message", response.message ?: "Unknown error")
                                putString("question_id", questionId.toString())
                                putString("is_review_mode", isReviewMode.toString())
                            })
                            currentState.copy(aiHint = "Failed to fetch AI hint: ${response.message ?: "Unknown error"}", isAiHintLoading = false)
                        }
                    } else currentState
                }
            } catch (e: Exception) {
                adsManager.crashlytics.setCustomKey("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                adsManager.crashlytics.setCustomKey("error_type", "fetch_ai_hint_error")
                adsManager.crashlytics.recordException(Exception("Failed to fetch AI hint: ${e.message}"))

                adsManager.analytics.logEvent("fetch_ai_hint_error", Bundle().apply {
                    putString("user_device_id", adsManager.sharedPrefs.getUserDeviceId() ?: "unknown")
                    putString("error_message", e.message ?: "Unknown error")
                    putString("is_review_mode", isReviewMode.toString())
                })

                _uiState.update { currentState ->
                    if (currentState is PracticeUiState.Success) {
                        currentState.copy(aiHint = "Error fetching AI hint: ${e.message}", isAiHintLoading = false)
                    } else currentState
                }
            }
        }
    }

    // Refetches with the current parameters. The new Success starts from defaults, so answers and
    // counts reset.
    fun restart() {
        fetchStudyQuestions()
    }
}

/*
 * Runs a timed quiz: it loads up to ten questions for a subject, keeps the user's picks by
 * position, and scores them on submit. Compose State fields expose the current question, its
 * index, the picks and the seconds left, while the question list and start time stay private.
 * loadQuestions must run first, because navigation and submitExam read the list it sets, and on an
 * empty list they do nothing useful.
 */
package com.mt.certiprep.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mt.certiprep.data.model.Difficulty
import com.mt.certiprep.data.model.ExamResult
import com.mt.certiprep.data.model.Question
import com.mt.certiprep.data.preferences.AppSharedPreferences
import com.mt.certiprep.data.repository.IApiRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class QuizViewModel(
    private val apiRepository: IApiRepository,
    private val sharedPreferences: AppSharedPreferences
) : ViewModel() {
    /**
     * Replaced as a whole by loadQuestions; navigation and scoring index into it.
     */
    private var questions: List<Question> = emptyList()
    private var startTime = 0L

    private val _currentQuestion = mutableStateOf<Question?>(null)
    val currentQuestion: State<Question?> = _currentQuestion

    private val _questionIndex = mutableStateOf(0)
    val questionIndex: State<Int> = _questionIndex

    private val _selectedAnswers = mutableStateOf<List<Int>>(emptyList())
    val selectedAnswers: State<List<Int>> = _selectedAnswers

    private val _timeRemaining = mutableStateOf<Long>(0)
    val timeRemaining: State<Long> = _timeRemaining

    /**
     * Each call of getQuestion gives the subject's next question; loading stops at 10 or when the
     * server starts over. The clock then counts down one minute per question, in seconds.
     */
    fun loadQuestions(subjectId: Long) {
        viewModelScope.launch {
            val loaded = mutableListOf<Question>()
            try {
                while (loaded.size < 10) {
                    // Null data ends loading early. The duplicate check compares ids as strings,
                    // because Question stores them that way.
                    val response = apiRepository.getQuestion(subjectId).data ?: break
                    if (loaded.any { it.id == response.id.toString() }) break
                    // Options are sorted by optionOrder and reduced to their text.
                    // Difficulty.valueOf throws on an unknown name, and the catch below then keeps
                    // the questions loaded so far.
                    loaded.add(
                        Question(
                            id = response.id.toString(),
                            subject = response.subject,
                            content = response.content,
                            options = response.options.sortedBy { it.optionOrder }.map { it.optionText },
                            correctAnswer = response.correctAnswer,
                            explanation = response.explanation ?: "",
                            difficulty = Difficulty.valueOf(response.difficulty),
                            aiExplanation = response.aiExplanation
                        )
                    )
                }
            } catch (e: Exception) {
                // Any failure ends loading but keeps what was already loaded, so the quiz starts
                // with that partial list.
                e.printStackTrace()
            }
            questions = loaded
            _questionIndex.value = 0
            _selectedAnswers.value = emptyList()
            // One minute per question: 10 questions give 600 seconds. An empty list gives 0, so
            // the countdown below never runs.
            _timeRemaining.value = questions.size * 60L
            _currentQuestion.value = questions.firstOrNull()
            startTime = System.currentTimeMillis()
            // The countdown lives in the loading coroutine; when submitExam sets 0, the loop ends
            // at its next check.
            while (_timeRemaining.value > 0) {
                delay(1000)
                _timeRemaining.value = (_timeRemaining.value - 1).coerceAtLeast(0)
            }
        }
    }

    /**
     * Answers are stored by position; questions skipped before the current one are filled with -1
     * (unanswered), so every answer stays at its question's index.
     */
    fun selectAnswer(answerIndex: Int) {
        val currentAnswers = _selectedAnswers.value.toMutableList()
        // Example: with picks [2] and index 3, the list becomes [2, -1, -1, answerIndex].
        if (currentAnswers.size <= _questionIndex.value) {
            while (currentAnswers.size < _questionIndex.value) currentAnswers.add(-1)
            currentAnswers.add(answerIndex)
        } else {
            currentAnswers[_questionIndex.value] = answerIndex
        }
        _selectedAnswers.value = currentAnswers
    }

    fun nextQuestion() {
        // Stays on the last question; with no questions the check fails and nothing moves.
        if (_questionIndex.value < getTotalQuestions() - 1) {
            _questionIndex.value++
            _currentQuestion.value = questions[_questionIndex.value]
        }
    }

    fun previousQuestion() {
        if (_questionIndex.value > 0) {
            _questionIndex.value--
            _currentQuestion.value = questions[_questionIndex.value]
        }
    }

    /**
     * Stops the clock; the result's time spent runs from loading to this call.
     */
    fun submitExam(): ExamResult {
        _timeRemaining.value = 0
        // correctAnswers carries the user's picks by position, with -1 for skipped ones, and is
        // shorter than totalQuestions when later questions were never answered.
        return ExamResult(
            examId = "exam_${System.currentTimeMillis()}",
            userId = sharedPreferences.getUserDeviceId(),
            score = calculateScore(),
            totalQuestions = getTotalQuestions(),
            timeSpent = System.currentTimeMillis() - startTime,
            correctAnswers = _selectedAnswers.value,
            timestamp = System.currentTimeMillis()
        )
    }

    /**
     * One point per answer equal to its question's correctAnswer; unanswered questions score 0.
     */
    private fun calculateScore(): Int {
        return questions.indices.count { _selectedAnswers.value.getOrNull(it) == questions[it].correctAnswer }
    }

    private fun getTotalQuestions(): Int {
        return questions.size
    }
}

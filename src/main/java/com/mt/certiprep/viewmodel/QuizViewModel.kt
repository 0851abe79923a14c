package com.mt.certiprep.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.mt.certiprep.data.model.ExamResult
import com.mt.certiprep.data.model.Question

class QuizViewModel : ViewModel() {
    private val _currentQuestion = mutableStateOf<Question?>(null)
    val currentQuestion: State<Question?> = _currentQuestion

    private val _questionIndex = mutableStateOf(0)
    val questionIndex: State<Int> = _questionIndex

    private val _selectedAnswers = mutableStateOf<List<Int>>(emptyList())
    val selectedAnswers: State<List<Int>> = _selectedAnswers

    private val _timeRemaining = mutableStateOf<Long>(0)
    val timeRemaining: State<Long> = _timeRemaining

    fun loadQuestions(subject: String) {
    }

    /**
     * Answers are stored by position. When the list is no longer than the current index, the new
     * answer is appended. With index 3 and two answers, it lands at position 2, not 3.
     */
    fun selectAnswer(answerIndex: Int) {
        val currentAnswers = _selectedAnswers.value.toMutableList()
        if (currentAnswers.size <= _questionIndex.value) {
            currentAnswers.add(answerIndex)
        } else {
            currentAnswers[_questionIndex.value] = answerIndex
        }
        _selectedAnswers.value = currentAnswers
    }

    fun nextQuestion() {
        // Stops at the last question, index 9 of 10, so the index never passes the end.
        if (_questionIndex.value < getTotalQuestions() - 1) {
            _questionIndex.value++
        }
    }

    fun previousQuestion() {
        // Stops at zero so the index never goes negative.
        if (_questionIndex.value > 0) {
            _questionIndex.value--
        }
    }

    fun submitExam(): ExamResult {
        return ExamResult(
            examId = "exam_${System.currentTimeMillis()}",
            userId = "user_123",
            score = calculateScore(),
            totalQuestions = getTotalQuestions(),
            totalTimeSpent = System.currentTimeMillis(),
            correctAnswers = _selectedAnswers.value,
            submittedAt = System.currentTimeMillis()
        )
    }

    private fun calculateScore(): Int {
        return 85 // Placeholder score
    }

    private fun getTotalQuestions(): Int {
        return 10 // Placeholder total
    }
}

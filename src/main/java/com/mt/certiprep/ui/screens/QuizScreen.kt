package com.mt.certiprep.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.mt.certiprep.data.model.ExamResult
import com.mt.certiprep.data.repository.DataStoreManager
import com.mt.certiprep.ui.theme.ModernColors
import com.mt.certiprep.viewmodel.QuizViewModel
import com.mt.certiprep.viewmodel.SplashViewModel

/**
 * Timed quiz over the selected exam's subject. QuizViewModel is not a Hilt view model, so it is
 * built from the app's own repository and preferences, which SplashViewModel carries.
 */
@Composable
fun QuizScreen(navController: NavController) {
    val splashViewModel: SplashViewModel = hiltViewModel()
    val viewModel: QuizViewModel = viewModel {
        QuizViewModel(splashViewModel.apiRepository, splashViewModel.sharedPreferences)
    }
    val currentQuestion by viewModel.currentQuestion
    val questionIndex by viewModel.questionIndex
    val selectedAnswers by viewModel.selectedAnswers
    val timeRemaining by viewModel.timeRemaining
    var result by remember { mutableStateOf<ExamResult?>(null) }

    LaunchedEffect(Unit) {
        viewModel.loadQuestions(DataStoreManager.selectedSubjectId.value)
    }
    // When the clock runs out the quiz is submitted as it stands.
    LaunchedEffect(timeRemaining) {
        if (currentQuestion != null && timeRemaining == 0L && result == null) {
            result = viewModel.submitExam()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ModernColors.surface)
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        val examResult = result
        val question = currentQuestion
        if (examResult != null) {
            Text("Quiz finished", fontSize = 22.sp, fontWeight = FontWeight.Bold, color = ModernColors.onSurface)
            Text(
                "Score: ${examResult.score} / ${examResult.totalQuestions}",
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                color = ModernColors.primary
            )
            Text("Time spent: ${examResult.timeSpent / 1000}s", color = ModernColors.onSurfaceVariant)
            Button(onClick = { navController.popBackStack() }, modifier = Modifier.fillMaxWidth()) {
                Text("Done")
            }
        } else if (question == null) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
            Text("Loading questions...", modifier = Modifier.align(Alignment.CenterHorizontally))
        } else {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("Question ${questionIndex + 1}", fontWeight = FontWeight.SemiBold, color = ModernColors.onSurface)
                Text(
                    "Time left: %d:%02d".format(timeRemaining / 60, timeRemaining % 60),
                    fontWeight = FontWeight.SemiBold,
                    color = ModernColors.primary
                )
            }
            Text(question.content, fontSize = 18.sp, color = ModernColors.onSurface)
            question.options.forEachIndexed { index, option ->
                val isSelected = selectedAnswers.getOrNull(questionIndex) == index
                Card(
                    onClick = { viewModel.selectAnswer(index) },
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(
                        containerColor = if (isSelected) ModernColors.primaryContainer else ModernColors.surfaceVariant
                    ),
                    border = BorderStroke(1.dp, if (isSelected) ModernColors.primary else ModernColors.surfaceDim)
                ) {
                    Text(option, modifier = Modifier.padding(16.dp), color = ModernColors.onSurface)
                }
            }
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedButton(onClick = { viewModel.previousQuestion() }, modifier = Modifier.weight(1f)) {
                    Text("Previous")
                }
                OutlinedButton(onClick = { viewModel.nextQuestion() }, modifier = Modifier.weight(1f)) {
                    Text("Next")
                }
            }
            Spacer(modifier = Modifier.padding(4.dp))
            Button(onClick = { result = viewModel.submitExam() }, modifier = Modifier.fillMaxWidth()) {
                Text("Submit")
            }
        }
    }
}

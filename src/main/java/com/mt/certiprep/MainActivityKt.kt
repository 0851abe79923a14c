/*
 * Builds the app's screen navigation as a Compose NavHost that starts at "splash" and maps each
 * route string to one screen composable. One remembered NavController is handed to every screen,
 * so screens move between each other by navigating to these same route strings. The caller's
 * AdsManager instance is passed on only to the screens that take it. The practice route is the
 * only parameterised one: it carries four typed path values that are read back from the back stack
 * entry and passed to PracticeScreen with a Hilt-provided PracticeViewModel.
 */
@file:JvmName("MainActivityKt")

package com.mt.certiprep

import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.ui.screens.AdsManagementScreen
import com.mt.certiprep.ui.screens.AuthScreen
import com.mt.certiprep.ui.screens.DashboardScreen
import com.mt.certiprep.ui.screens.LeaderboardScreen
import com.mt.certiprep.ui.screens.LoginScreen
import com.mt.certiprep.ui.screens.PracticeScreen
import com.mt.certiprep.ui.screens.QuizScreen
import com.mt.certiprep.ui.screens.RegisterScreen
import com.mt.certiprep.ui.screens.SettingsScreen
import com.mt.certiprep.ui.screens.SplashScreen
import com.mt.certiprep.ui.screens.StartupSubjectScreen
import com.mt.certiprep.ui.screens.StudyPlanScreen
import com.mt.certiprep.ui.screens.SubjectSelectionScreen
import com.mt.certiprep.ui.screens.SubscriptionScreen
import com.mt.certiprep.viewmodel.PracticeViewModel

@Composable
fun CertiPrepApp(adsManager: AdsManager) {
    // rememberNavController keeps the same controller across recompositions, so the back stack
    // survives redraws of this composable.
    val navController = rememberNavController()
    NavHost(navController = navController, startDestination = "splash") {
        composable("splash") { SplashScreen(navController) }
        composable("auth") { AuthScreen(navController) }
        composable("login") { LoginScreen(navController) }
        composable("register") { RegisterScreen(navController) }
        composable("subject_selection") { SubjectSelectionScreen(navController, adsManager = adsManager) }
        composable("subscription") { SubscriptionScreen(navController, adsManager = adsManager) }
        composable("dashboard") { DashboardScreen(navController, adsManager = adsManager) }
        composable("study_plan") { StudyPlanScreen(navController) }
        
        // A caller navigates with concrete values, e.g. "practice/3/42/20/true" gives packageId 3,
        // studyId 42, totalQuestions 20 and review mode on; packageId is the only argument
        // declared without a default.
        composable(
            "practice/{packageId}/{studyId}/{totalQuestions}/{isReviewMode}",
            arguments = listOf(
                navArgument("packageId") { type = NavType.IntType },
                navArgument("studyId") { type = NavType.LongType; defaultValue = -1L; nullable = false },
                navArgument("totalQuestions") { type = NavType.IntType; defaultValue = 0; nullable = false },
                navArgument("isReviewMode") { type = NavType.BoolType; defaultValue = false; nullable = false }
            )
        ) { backStackEntry ->
            val viewModel: PracticeViewModel = hiltViewModel()
            // The elvis fallbacks only apply when the arguments bundle itself is null; Bundle
            // getters return 0 or false for an absent key instead.
            val packageId = backStackEntry.arguments?.getInt("packageId") ?: -1
            val studyId = backStackEntry.arguments?.getLong("studyId") ?: -1L
            val totalQuestions = backStackEntry.arguments?.getInt("totalQuestions") ?: 0
            val isReviewMode = backStackEntry.arguments?.getBoolean("isReviewMode") ?: false
            
            PracticeScreen(
                navController = navController, 
                viewModel = viewModel, 
                packageId = packageId,
                studyId = studyId,
                totalQuestions = totalQuestions,
                isReviewMode = isReviewMode,
                adsManager = adsManager
            )
        }

        // Quiz, startup subject and ads management screens get only the controller, no ads
        // manager.
        composable("quiz") { QuizScreen(navController) }
        composable("startup_subject") { StartupSubjectScreen(navController) }
        composable("leaderboard") { LeaderboardScreen(navController, adsManager = adsManager) }
        composable("settings") { SettingsScreen(navController, adsManager) }
        composable("ads_management") { AdsManagementScreen(navController) }
    }
}

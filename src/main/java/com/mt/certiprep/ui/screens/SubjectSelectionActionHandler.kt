/*
 * Binds the screen state, coroutine scope, navigation and one package to onPackageActionClicked,
 * giving a no-argument callback for that package. Each instance stays tied to the single
 * packageModel it was built with. The MutableState fields are held by reference, so each call sees
 * their values when it runs, not at construction.
 */
package com.mt.certiprep.ui.screens

import androidx.activity.ComponentActivity
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.data.model.ExamCard
import com.mt.certiprep.data.model.PackageProgressModel
import kotlinx.coroutines.CoroutineScope

internal class SubjectSelectionActionHandler(
    private val manager: AdsManager,
    private val activity: ComponentActivity,
    private val enrolledExams: MutableState<List<ExamCard>>,
    private val selectedExamId: MutableState<Long?>,
    private val currentPackageId: MutableState<Int?>,
    private val scope: CoroutineScope,
    private val model: SubjectSelectionViewModel,
    private val packageModel: PackageProgressModel,
    private val navController: NavController,
    private val snackbarHostState: SnackbarHostState
) : Function0<Unit> {
    override fun invoke(): Unit {
        return onPackageActionClicked(manager, activity, enrolledExams, selectedExamId, currentPackageId, scope, model, packageModel, navController, snackbarHostState)
    }
}

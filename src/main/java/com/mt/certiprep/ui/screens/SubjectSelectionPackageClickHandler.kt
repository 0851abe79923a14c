package com.mt.certiprep.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.data.model.ExamCard
import kotlinx.coroutines.CoroutineScope

/**
 * Adapts onPackageClicked to a plain (Int) -> Unit callback, holding the screen state it
 * needs so the caller passes only the tapped part's package id.
 */
internal class SubjectSelectionPackageClickHandler(
    private val scope: CoroutineScope,
    private val model: SubjectSelectionViewModel,
    private val manager: AdsManager,
    private val enrolledExams: MutableState<List<ExamCard>>,
    private val selectedExamId: State<Long?>,
    private val snackbarHostState: SnackbarHostState,
    private val navController: NavController,
    private val currentPackageId: MutableState<Int?>,
    private val selectedPackageId: MutableState<Int?>
) : Function1<Int, Unit> {
    /**
     * Forwards every argument unchanged, with the tapped package id last, so this object can stand
     * wherever a plain (Int) -> Unit is expected.
     */
    override fun invoke(packageId: Int): Unit {
        // onPackageClicked writes currentPackageId and selectedPackageId, so these must be the
        // same MutableState instances the screen remembers.
        return onPackageClicked(scope, model, manager, enrolledExams, selectedExamId, snackbarHostState, navController, currentPackageId, selectedPackageId, packageId)
    }
}

/*
 * Suspends while a snackbar says there are no questions to submit.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.material3.SnackbarHostState

internal suspend fun showNoQuestionsSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("No questions available to submit.")
}

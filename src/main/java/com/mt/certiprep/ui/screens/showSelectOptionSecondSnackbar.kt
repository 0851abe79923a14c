/*
 * Shows the same select-an-option message as showSelectOptionFirstSnackbar, suspending until it
 * closes.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.material3.SnackbarHostState

internal suspend fun showSelectOptionSecondSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Please select an option before submitting.")
}

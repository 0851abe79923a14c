/*
 * Draws each snackbar from the host as a non-error ModernSnackbar whose dismiss action closes
 * whatever snackbar the host is currently showing.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class SubjectSelectionSnackbar(
    private val snackbarHostState: SnackbarHostState
) {
    @Composable
    operator fun invoke(data: SnackbarData) {
        ModernSnackbar(
            message = data.visuals.message,
            isError = false,
            onDismiss = remember<() -> Unit> {
                {
                    // Does nothing when the host shows no snackbar.
                    snackbarHostState.currentSnackbarData?.dismiss()
                }
            }
        )
    }
}

/*
 * Draws a snackbar's message as a non-error ModernSnackbar.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

class StartupSnackbarHost internal constructor(
    private val snackbarHostState: SnackbarHostState,
) {
    @Composable
    operator fun invoke(data: SnackbarData) {
        ModernSnackbar(
            message = data.visuals.message,
            isError = false,
            onDismiss = { snackbarHostState.currentSnackbarData?.dismiss() },
        )
    }
}

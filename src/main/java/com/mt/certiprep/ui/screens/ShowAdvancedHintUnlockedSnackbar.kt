/*
 * Suspends while a snackbar says the advanced hint needs the ad watched first.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.material3.SnackbarHostState

internal suspend fun showAdvancedHintUnlockedSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Advanced hint unlocked only after watching the ad.")
}

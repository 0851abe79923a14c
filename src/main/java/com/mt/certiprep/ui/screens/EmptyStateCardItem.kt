/*
 * Places ModernEmptyStateCard in a lazy list as an item, and a click on the card navigates the
 * held NavController to the "startup_subject" route.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class EmptyStateCardItem(private val navController : NavController) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        ModernEmptyStateCard(
            onClick = {
                navController.navigate("startup_subject")
            }
        )
    }
}

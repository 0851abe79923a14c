/*
 * Places ModernActionButtonsSection in a lazy list as an item, handing it the held NavController;
 * the item scope goes unused.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController

internal class ActionButtonsItem(private val navController : NavController) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        ModernActionButtonsSection(navController)
    }
}

/*
 * Emits the header as one lazy-list item: a 16 dp spacer, then the top bar, which receives the
 * navigation controller and ads manager given at construction.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.mt.certiprep.ads.AdsManager

internal class LeaderboardHeaderItem(
    private val navController: NavController,
    private val adsManager: AdsManager,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The spacer is emitted before TopBar, so it comes first in this item's content.
        Spacer(
            modifier = Modifier.height(16.dp),
        )
        TopBar(navController, adsManager)
    }
}

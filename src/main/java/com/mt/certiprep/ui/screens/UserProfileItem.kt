/*
 * Places the current user's profile card in a lazy-list item, handing it the view model, ads
 * manager and activity this item was built with.
 */
package com.mt.certiprep.ui.screens

import android.app.Activity
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.ui.viewmodel.LeaderboardViewModel

internal class UserProfileItem(
    private val currentUser: UserProfile,
    private val viewModel: LeaderboardViewModel,
    private val adsManager: AdsManager,
    private val activity: Activity,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        UserProfileCard(currentUser, viewModel, adsManager, activity)
    }
}

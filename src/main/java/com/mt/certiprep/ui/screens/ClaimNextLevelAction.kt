/*
 * Wraps a leaderboard view model so callers can trigger claimNextLevel.
 */
package com.mt.certiprep.ui.screens

import com.mt.certiprep.ui.viewmodel.LeaderboardViewModel

internal data class ClaimNextLevelAction(val viewModel: LeaderboardViewModel) {
    fun claim(){
        viewModel.claimNextLevel()
    }
}

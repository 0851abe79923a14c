/*
 * Cancels a race between the current user and another user whose id arrives as text.
 */
package com.mt.certiprep.ui.screens

import com.mt.certiprep.ui.viewmodel.LeaderboardViewModel

internal class CancelRaceUserAction(
    private val viewModel: LeaderboardViewModel,
    private val currentUser: UserProfile,
) : Function1<String, Unit> {
    override fun invoke(userId: String) {
        // The same parse rule applies: a non-numeric id yields 0L, and the flag is false.
        viewModel.cancelRace(currentUser.id, userId.toLongOrNull() ?: 0L, false)
    }
}

/*
 * Cancels a race between the current user and a friend whose id arrives as text.
 */
package com.mt.certiprep.ui.screens

import com.mt.certiprep.ui.viewmodel.LeaderboardViewModel

internal class CancelRaceFriendAction(
    private val viewModel: LeaderboardViewModel,
    private val currentUser: UserProfile,
) : Function1<String, Unit> {
    override fun invoke(friendId: String) {
        // An id that does not parse as a Long becomes 0, so "abc" gives 0L; passing true here is
        // the only difference from CancelRaceUserAction.
        viewModel.cancelRace(currentUser.id, friendId.toLongOrNull() ?: 0L, true)
    }
}

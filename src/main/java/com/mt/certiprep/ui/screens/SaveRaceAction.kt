/*
 * Saves a race between the current user and another user whose id arrives as text.
 */
package com.mt.certiprep.ui.screens

import com.mt.certiprep.ui.viewmodel.LeaderboardViewModel

internal class SaveRaceAction(
    private val viewModel: LeaderboardViewModel,
    private val currentUser: UserProfile,
) : Function1<String, Unit> {
    override fun invoke(userId: String) {
        // An id that does not parse falls back to 0L, as in the cancel actions.
        viewModel.saveRace(currentUser.id, userId.toLongOrNull() ?: 0L)
    }
}

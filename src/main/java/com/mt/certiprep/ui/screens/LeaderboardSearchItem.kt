/*
 * Draws the profile search field and wires its callbacks to the view model and analytics. Typing
 * writes the shared query state, and emptying the field runs a search with an empty query.
 * Submitting searches with the current query and logs a search_profiles event.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.ui.viewmodel.LeaderboardViewModel

@Composable
internal fun LazyItemScope.LeaderboardSearchItem(
    viewModel: LeaderboardViewModel,
    adsManager: AdsManager,
    searchQuery: MutableState<String>
) {
    val searchText = readSearchQuery(searchQuery)
    val setSearchQuery = remember(viewModel) {
        { query: String ->
            writeSearchQuery(searchQuery, query)
            // Clearing the field resets the results
            if (query.isEmpty()) viewModel.searchProfiles("")
        }
    }
    val searchProfiles = remember(viewModel, adsManager) {
        {
            // Reads the state when called, so the search uses the latest text rather than the text
            // from the last composition.
            viewModel.searchProfiles(readSearchQuery(searchQuery))
            adsManager.analytics.logEvent("search_profiles", ParametersBuilder().apply {
                param("user_device_id", adsManager.sharedPrefs.userDeviceId ?: "unknown")
                // An empty query is logged as "empty", so this parameter is never blank.
                param("search_query", readSearchQuery(searchQuery).takeIf { it.isNotEmpty() } ?: "empty")
            }.bundle)
        }
    }
    SearchSection(
        searchQuery = searchText,
        onSearchQueryChange = setSearchQuery,
        onSearchProfiles = searchProfiles
    )
}

/*
 * Shows a bold 18 sp heading above the racing list, choosing its text from whether the profile
 * state holds any search results.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mt.certiprep.ui.viewmodel.ProfileUiState

internal class RacingLabelItem(
    private val state: ProfileUiState.Success,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // An empty searchResults list gives the racing label, while one or more results give the
        // search-results label instead.
        Text(
            text = if (state.searchResults.isEmpty()) "\ud83d\udc65 Racing" else "\ud83d\udd0d Search Results",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

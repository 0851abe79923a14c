/*
 * Supplies a search icon button that passes each click to the onSearchClicked callback it holds.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal data class SearchSectionIconButton(val onSearchClicked: () -> Unit) {
    @Composable
    fun Content() =
        IconButton(onClick = onSearchClicked) {
            // The second argument is the icon's content description for accessibility services.
            Icon(Icons.Default.Search, "Search Users")
        }

}

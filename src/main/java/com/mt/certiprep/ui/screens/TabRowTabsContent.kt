/*
 * Emits one Tab for each title, in list order, and marks and bolds the one whose index equals
 * selectedTab.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight

internal data class TabRowTabsContent(
    val tabs: List<String>,
    val selectedTab: Int,
    val onTabSelected: (Int) -> Unit
) {
    @Composable
    fun Content() = tabs.forEachIndexed { index, title ->
        val isSelected = selectedTab == index

        // The click lambda is remembered with the callback and the index as keys. This reuses the
        // same instance across recompositions, so Tab is not given a new onClick each time.
        val onSelected : ()->Unit = remember(onTabSelected, index) {
            { onTabSelected(index) }
        }

        Tab(
            selected = isSelected,
            onClick = onSelected,
            text = {
                Text(
                    text = title,
                    fontWeight = if (selectedTab == index) FontWeight.Bold else FontWeight.Normal
                )
            }
        )
    }

}

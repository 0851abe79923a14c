/*
 * Renders the selection indicator for a tab row: a 4 dp bar with rounded corners, shifted to sit
 * under the selected tab.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal data class TabIndicatorContent(val selectedTab: Int) {
    /**
     * selectedTab must be a valid index into tabPositions. For example, with three tabs a
     * selectedTab of 3 throws IndexOutOfBoundsException.
     */
    @Composable
    fun Content(tabPositions: List<TabPosition>) = Box(
        modifier = Modifier
            .tabIndicatorOffset(tabPositions[selectedTab])
            .height(4.dp)
            .background(Color(0xFF1976D2), RoundedCornerShape(2.dp))
    )

}

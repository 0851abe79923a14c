/*
 * Draws a small debug panel that shows the data and billing loading flags as lines of white text.
 */
package com.mt.certiprep.data.response

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Being an extension on ColumnScope, it can only be called inside a Column, although the body uses
 * none of that scope's members.
 */
@Composable
fun ColumnScope.DebugInfo(
    dataLoading: Boolean,
    billingLoading: Boolean
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The heading is larger, bold and brighter, at 0.8 alpha and 12 sp, than the two value
        // lines, which use 0.7 alpha and 10 sp.
        Text(
            text = "Debug Info:",
            color = Color.White.copy(alpha = 0.8f),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
        // Booleans interpolate as true or false, so this reads, for example, "Data Loading: true".
        Text(
            text = "Data Loading: $dataLoading",
            color = Color.White.copy(alpha = 0.7f),
            fontSize = 10.sp
        )
        Text(
            text = "Billing Loading: $billingLoading",
            color = Color.White.copy(alpha = 0.7f),
            fontSize = 10.sp
        )
    }
}

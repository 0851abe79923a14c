/*
 * Places an icon and a text label one after another in a button's row scope, so the caller's Row
 * lays them out horizontally. At 16 sp, the label is larger than the 14 sp used by the other
 * button labels.
 */
package com.mt.certiprep.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Content of the retry button in ModernErrorDialog: refresh icon followed by the label.
@Composable
fun RowScope.RetryButtonContent(retryButtonText: String) {
    // A null content description marks the icon as decorative, so screen readers announce only the
    // label text.
    Icon(imageVector = Icons.Outlined.Refresh, contentDescription = null, modifier = Modifier.size(18.dp))
    // A fixed 8 dp gap keeps the 18 dp icon apart from the label.
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = retryButtonText, fontWeight = FontWeight.SemiBold, fontSize = 16.sp)
}

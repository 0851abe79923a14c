/*
 * Draws the inner row of a race toggle button: an icon, a small gap and a label, all switched by
 * isRacing.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal data class RaceButtonContent(val isRacing: Boolean) {
    @Composable
    fun RowScope.Content() {
        // The icon and the label test the same flag. When isRacing is true they show the Close
        // icon and Cancel Race. When it is false they show the EmojiEvents icon and Race.
        Icon(
            imageVector = if (isRacing) Icons.Default.Close else Icons.Default.EmojiEvents,
            contentDescription = if (isRacing) "Cancel Race" else "Race",
            modifier = Modifier.size(16.dp)
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = if (isRacing) "Cancel Race" else "Race",
            fontSize = 12.sp
        )
    }

}

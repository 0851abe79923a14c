/*
 * Shows a user's level name as centered, medium-weight text in that level's own color.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal data class UserLevelLabelContent(val user : UserProfile) {
    /**
     * The text gets 16 dp of padding on each side and 10 dp above and below, so the label takes
     * more room than its glyphs.
     */
    @Composable
    fun Content() = Text(
        text = user.level.levelName,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
        color = user.level.color,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center
    )

}

/*
 * Fills a retry button's row with a small spinner while loading, otherwise the "Retry" label.
 * isLoading is fixed at construction, so the content changes only when a new instance is built.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class RetryButtonContent(private val isLoading : Boolean) {
    @Composable
    operator fun invoke(buttonScope : RowScope) {
        if (isLoading) {
            // A 16 dp indicator with a 2 dp stroke takes the label's place inside the button.
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            Text("Retry", fontWeight = FontWeight.Medium)
        }
    }
}

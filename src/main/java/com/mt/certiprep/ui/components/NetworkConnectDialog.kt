/*
 * Compose card telling the user the device is offline, with a single Retry button. Card and text
 * colours come from the isDarkTheme argument rather than the current Material theme, while the
 * icon and button use fixed ModernColors entries. The card keeps no state and never closes itself.
 */
package com.mt.certiprep.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.WifiOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.mt.certiprep.ui.theme.ModernColors

/**
 * The no-connection card that NetworkChangeListener shows in its dialog; Retry hands back to the
 * listener, which checks again and shows the card anew.
 */
@Composable
fun NetworkConnectDialog(
    onRetryClick: () -> Unit,
    isDarkTheme: Boolean
) {
    // Dark mode pairs a near-black card with white text, and light mode pairs a white card with a
    // dark slate text colour, so the text contrasts with its own background in both cases.
    val containerColor = if (isDarkTheme) Color(0xFF1E1E2A) else Color.White
    val textColor = if (isDarkTheme) Color.White else Color(0xFF343547)
    // Padding here sits outside the card's background, leaving a 24 dp margin around it; the
    // column's own 24 dp padding spaces the content inside.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = containerColor),
        elevation = CardDefaults.cardElevation(defaultElevation = 16.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The circle behind the icon uses the error colour at 10% alpha, so the full-strength,
            // error-tinted icon stands out on it.
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .background(ModernColors.error.copy(alpha = 0.1f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Outlined.WifiOff,
                    contentDescription = null,
                    tint = ModernColors.error,
                    modifier = Modifier.size(32.dp)
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "No internet connection",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = textColor,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The body text reuses textColor at 80% alpha, so it reads as secondary to the title.
            Text(
                text = "Please check your network connection and try again.",
                style = MaterialTheme.typography.bodyMedium,
                color = textColor.copy(alpha = 0.8f),
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(24.dp))
            // The button is always enabled, and every tap calls onRetryClick again.
            Button(
                onClick = onRetryClick,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = ModernColors.primary)
            ) {
                Text(text = "Retry", fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

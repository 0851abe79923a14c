/*
 * Compose dialog offering ways to unlock locked content. The shell places a rounded card and hands
 * every flag and callback to its column content. The smaller pieces render a watch-ad option, an
 * upgrade option whose subtitle depends on whether subscriptions are shown, and the dismiss label.
 * Both options share one clickable row layout with an icon, title and subtitle.
 */
package com.mt.certiprep.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Diamond
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.mt.certiprep.ui.theme.ModernColors

/**
 * Unlock prompt for a locked part: watch a rewarded ad (when displayAds) or upgrade to premium.
 */
@Composable
fun ModernUnlockDialog(
    packageName: String,
    displaySubscription: Boolean,
    displayAds: Boolean,
    onDismiss: () -> Unit,
    onWatchAd: () -> Unit,
    onUpgradeToPremium: () -> Unit,
    customMessage: String? = null
) {
    // Tapping outside or pressing back only calls onDismiss; the dialog stays up until the caller
    // stops composing it.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = ModernColors.surfaceVariant)
        ) {
            // Every parameter passes through unchanged, including a null customMessage.
            ModernUnlockDialogColumnContent(
                displaySubscription = displaySubscription,
                onDismiss = onDismiss,
                packageName = packageName,
                customMessage = customMessage,
                displayAds = displayAds,
                onWatchAd = onWatchAd,
                onUpgradeToPremium = onUpgradeToPremium
            )
        }
    }
}

@Composable
internal fun WatchAdCardContent(onWatchAd: () -> Unit) {
    UnlockOptionRow(
        onClick = onWatchAd,
        icon = { Icon(Icons.Filled.PlayCircle, contentDescription = null, tint = ModernColors.success, modifier = Modifier.size(32.dp)) },
        title = "Watch Ad",
        subtitle = "Watch a short ad to unlock this part for free"
    )
}

@Composable
internal fun UpgradeCardContent(onUpgradeToPremium: () -> Unit, displaySubscription: Boolean) {
    // The subtitle switches on displaySubscription: true names subscribing, false names unlocking
    // every part and removing ads.
    UnlockOptionRow(
        onClick = onUpgradeToPremium,
        icon = { Icon(Icons.Filled.Diamond, contentDescription = null, tint = ModernColors.warning, modifier = Modifier.size(32.dp)) },
        title = "Upgrade to Premium",
        subtitle = if (displaySubscription) "Subscribe to open all premium content" else "Unlock every part and remove ads"
    )
}

@Composable
internal fun DismissButtonLabel() {
    Text(text = "Maybe Later", fontWeight = FontWeight.Medium, fontSize = 14.sp)
}

@Composable
private fun UnlockOptionRow(onClick: () -> Unit, icon: @Composable () -> Unit, title: String, subtitle: String) {
    // clickable comes before padding in the chain, so the whole padded row, not just its content,
    // takes the tap and shows the ripple.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon slot carries no content description; the title and subtitle texts are what
        // screen readers announce.
        icon()
        Column {
            Text(text = title, color = ModernColors.onSurface, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Text(text = subtitle, color = ModernColors.onSurfaceVariant, fontSize = 13.sp)
        }
    }
}

/*
 * Lays out the body of an unlock prompt as a padded, centered column containing a circular icon
 * badge, a title naming the package, a message line, one or two action cards and a dismiss button.
 * Two flags steer the layout. displaySubscription switches the badge background, the icon, the
 * default message and the flag handed to the upgrade card, while displayAds decides whether the ad
 * card appears at all. The composable holds no state of its own, and each of the three callbacks
 * is passed on unchanged. Because it is a ColumnScope extension, it can only be called from inside
 * a Column.
 */
package com.mt.certiprep.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Diamond
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mt.certiprep.ui.theme.ModernColors

/**
 * packageName is inserted verbatim into the title, and a non-null customMessage replaces both
 * default messages.
 */
@Composable
internal fun ColumnScope.ModernUnlockDialogColumnContent(
    displaySubscription: Boolean,
    onDismiss: () -> Unit,
    packageName: String,
    customMessage: String?,
    displayAds: Boolean,
    onWatchAd: () -> Unit,
    onUpgradeToPremium: () -> Unit
) {
    // This inner Column applies its own 24.dp padding and 20.dp gaps between the four groups,
    // regardless of how the enclosing column arranges its children.
    Column(
        modifier = Modifier.padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(20.dp)
    ) {
        // Icon with Background
        Box(
            modifier = Modifier
                .size(80.dp)
                .background(
                    brush = if (displaySubscription) ModernColors.gradientPrimary
                        else Brush.radialGradient(listOf(ModernColors.warning, ModernColors.warning.copy(alpha = 0.8f))),
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            // contentDescription stays "Unlock" for both the diamond and the lock, so screen
            // readers announce the same label in either mode.
            Icon(
                imageVector = if (displaySubscription) Icons.Filled.Diamond else Icons.Filled.Lock,
                contentDescription = "Unlock",
                modifier = Modifier.size(40.dp),
                tint = Color.White
            )
        }

        // Title and Description
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // For example, a packageName of "Networking" produces the title "Unlock Networking".
            Text(
                text = "Unlock $packageName",
                color = ModernColors.onSurface,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center)

            // The whole if expression is the right operand of the elvis operator, so it is
            // evaluated only when customMessage is null. In that case displaySubscription true
            // gives the premium text and false gives the choice prompt.
            Text(
                text = customMessage ?: if (displaySubscription) {
                    "This is premium exclusive content"
                } else {
                    "Choose how you'd like to proceed"
                },
                color = ModernColors.onSurfaceVariant,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                lineHeight = 18.sp)
        }

        // Action Buttons
        Column(
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Watch Ad button (only show if ads are enabled)
            if (displayAds) {
                // With displayAds false this card is not composed at all, which leaves the upgrade
                // card as the only option and moves it to the top of the action column.
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = CardDefaults.cardColors(containerColor = ModernColors.success.copy(alpha = 0.1f)),
                    border = BorderStroke(1.dp, ModernColors.success.copy(alpha = 0.3f))
                ) {
                    // onWatchAd is forwarded untouched, and this composable never invokes it
                    // itself.
                    WatchAdCardContent(onWatchAd)
                }
            }

            // Upgrade card; its content depends on displaySubscription
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = ModernColors.warning.copy(alpha = 0.1f)),
                border = BorderStroke(1.dp, ModernColors.warning.copy(alpha = 0.3f))
            ) {
                // The upgrade card is always composed, and displaySubscription is forwarded so its
                // content can differ between the two modes.
                UpgradeCardContent(onUpgradeToPremium, displaySubscription)
            }
        }

        // Dismiss button
        TextButton(
            onClick = onDismiss,
            colors = ButtonDefaults.textButtonColors(contentColor = ModernColors.onSurfaceVariant)
        ) {
            // onDismiss is wired straight to the TextButton's onClick, so tapping runs the
            // caller's handler with no extra logic here.
            DismissButtonLabel()
        }
    }
}

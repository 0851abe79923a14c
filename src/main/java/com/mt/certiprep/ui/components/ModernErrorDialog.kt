/*
 * Shows a full-screen modal card with a tinted icon, a title, a message and up to three stacked
 * full-width buttons, all built by ModernErrorDialog. The other composables are presets: each
 * passes its own title, icon, colour and labels into ModernErrorDialog and maps its confirm
 * callback onto onRetry. Which buttons appear depends only on which callbacks are non-null and on
 * showRetryOption. The dismiss button is always shown, and it and the back key both call
 * onDismiss.
 */
package com.mt.certiprep.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.QuestionMark
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material.icons.outlined.WifiOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.mt.certiprep.ui.theme.ModernColors

/**
 * Renders, top to bottom, a filled primary button, an outlined close button and a text dismiss
 * button. The dismiss label's default depends on onRetry, not on showRetryOption. For example,
 * passing onRetry with showRetryOption = false hides the retry button but still labels the dismiss
 * button "Cancel", while omitting onRetry gives "Okay". The modifier goes to the full-screen
 * backdrop, not to the card.
 */
@Composable
fun ModernErrorDialog(
    title: String = "Something went wrong",
    message: String,
    icon: ImageVector = Icons.Outlined.ErrorOutline,
    iconColor: Color = ModernColors.error,
    onRetry: (() -> Unit)? = null,
    onDismiss: () -> Unit,
    onClose: (() -> Unit)? = null,
    showRetryOption: Boolean = true,
    retryButtonText: String = "Try Again",
    closeButtonText: String = "Go Back",
    dismissButtonText: String = if (onRetry != null) "Cancel" else "Okay",
    modifier: Modifier = Modifier
) {
    // Back press triggers onDismiss, but taps outside do not. With the platform default width
    // turned off, the backdrop below can fill the whole window.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        )
    ) {
        // The source is remembered so the same instance is reused across recompositions of the
        // backdrop's click handler.
        val interactionSource = remember { MutableInteractionSource() }
        // This is a 60%-black scrim over the whole window. The empty clickable with no indication
        // consumes taps on the backdrop without a ripple, so tapping around the card does nothing.
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.6f))
                .clickable(
                    interactionSource = interactionSource,
                    indication = null
                ) { }, // Prevent clicks from propagating
            contentAlignment = Alignment.Center
        ) {
            // The 24dp outer padding keeps the full-width card clear of the screen edges. The
            // Column's own 24dp padding then insets the content inside the card.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(
                    containerColor = ModernColors.surface
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 16.dp)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The circle is 64dp and the icon is 32dp, which leaves a 16dp ring of the
                    // icon colour at 10% alpha around it.
                    Box(
                        modifier = Modifier
                            .size(64.dp)
                            .background(iconColor.copy(alpha = 0.1f), CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        // The contentDescription is null, so screen readers skip the icon and rely
                        // on the title and message text.
                        Icon(
                            imageVector = icon,
                            contentDescription = null,
                            tint = iconColor,
                            modifier = Modifier.size(32.dp)
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(
                        text = title,
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = message,
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                    // Both conditions are needed. A lambda without showRetryOption, or the flag
                    // without a lambda, shows no button. Its container takes iconColor so the main
                    // action matches the icon.
                    if (showRetryOption && onRetry != null) {
                        Button(
                            onClick = onRetry,
                            modifier = Modifier.fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(containerColor = iconColor)
                        ) {
                            RetryButtonContent(retryButtonText)
                        }
                        // Each optional button brings its own 8dp gap after it, so hidden buttons
                        // leave no stray spacing.
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                    // This button appears whenever onClose is given, regardless of
                    // showRetryOption.
                    if (onClose != null) {
                        OutlinedButton(
                            onClick = onClose,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            CloseButtonContent(closeButtonText)
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                    }
                    // This button is never hidden, so every dialog keeps at least one way out, and
                    // it shares its callback with the back key.
                    TextButton(
                        onClick = onDismiss,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        TextDismissButtonContent(dismissButtonText)
                    }
                }
            }
        }
    }

}

// Specialized error dialog for network errors
@Composable
fun NetworkErrorDialog(
    message: String = "Unable to connect to the server. Please check your internet connection and try again.",
    onRetry: () -> Unit,
    onDismiss: () -> Unit,
    onClose: (() -> Unit)? = null
) {
    // onRetry is required here, so the retry button always shows and the dismiss label falls back
    // to "Cancel".
    ModernErrorDialog(
        title = "Connection Error",
        message = message,
        icon = Icons.Outlined.WifiOff,
        iconColor = ModernColors.error,
        onRetry = onRetry,
        onDismiss = onDismiss,
        onClose = onClose,
        showRetryOption = true,
        retryButtonText = "Try Again",
        closeButtonText = "Go Back"
    )
}

// Quick generic error dialog
@Composable
fun GenericErrorDialog(
    message: String,
    title: String = "Oops! Something went wrong",
    onRetry: (() -> Unit)? = null,
    onDismiss: () -> Unit,
    onClose: (() -> Unit)? = null
) {
    // showRetryOption follows onRetry. With no retry lambda the buttons reduce to an optional "Go
    // Back" plus an "Okay" dismiss button.
    ModernErrorDialog(
        title = title,
        message = message,
        icon = Icons.Outlined.ErrorOutline,
        iconColor = ModernColors.error,
        onRetry = onRetry,
        onDismiss = onDismiss,
        onClose = onClose,
        showRetryOption = onRetry != null,
        retryButtonText = "Try Again",
        closeButtonText = "Go Back"
    )
}

// Error dialog specifically for no questions scenarios
@Composable
fun NoQuestionsErrorDialog(
    reviewMode: Boolean,
    onDismiss: () -> Unit,
    onClose: () -> Unit
) {
    // With onRetry null and onClose required, this always shows exactly two buttons: "Go Back" and
    // "Okay". reviewMode chooses between the two title and message texts.
    ModernErrorDialog(
        title = if (reviewMode) "No Review Questions" else "No Questions Available",
        message = if (reviewMode) {
            "You haven't completed any questions yet. Please practice some questions first before reviewing."
        } else {
            "No questions are available for this subject and package. Please try selecting a different package or subject."
        },
        icon = Icons.Outlined.QuestionMark,
        iconColor = ModernColors.warning,
        onRetry = null, // No retry option for no questions scenario
        onDismiss = onDismiss,
        onClose = onClose,
        showRetryOption = false,
        closeButtonText = "Go Back"
    )
}

// Success dialog for positive feedback
@Composable
fun SuccessDialog(
    title: String = "Success!",
    message: String,
    onDismiss: () -> Unit,
    onConfirm: (() -> Unit)? = null,
    confirmButtonText: String = "Continue"
) {
    // The confirm action reuses the retry slot, so it gets the filled success-coloured button
    // labelled confirmButtonText. Without onConfirm, only "Okay" remains.
    ModernErrorDialog(
        title = title,
        message = message,
        icon = Icons.Outlined.CheckCircle,
        iconColor = ModernColors.success,
        onRetry = onConfirm,
        onDismiss = onDismiss,
        onClose = null,
        showRetryOption = onConfirm != null,
        retryButtonText = confirmButtonText,
        dismissButtonText = "Okay"
    )
}

// Warning dialog for cautionary messages
@Composable
fun WarningDialog(
    title: String = "Warning",
    message: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    confirmButtonText: String = "Continue",
    dismissButtonText: String = "Cancel"
) {
    // onConfirm is required and showRetryOption is true, so the confirm button always appears
    // above the caller-labelled dismiss button.
    ModernErrorDialog(
        title = title,
        message = message,
        icon = Icons.Outlined.Warning,
        iconColor = ModernColors.warning,
        onRetry = onConfirm,
        onDismiss = onDismiss,
        onClose = null,
        showRetryOption = true,
        retryButtonText = confirmButtonText,
        dismissButtonText = dismissButtonText
    )
}

// Info dialog for informational messages
@Composable
fun InfoDialog(
    title: String = "Information",
    message: String,
    onDismiss: () -> Unit,
    onConfirm: (() -> Unit)? = null,
    confirmButtonText: String = "Got it"
) {
    // The dialog uses the primary colour rather than an error colour. As in SuccessDialog, the
    // confirm button appears only when onConfirm is given, and the dismiss button reads "Close".
    ModernErrorDialog(
        title = title,
        message = message,
        icon = Icons.Outlined.Info,
        iconColor = ModernColors.primary,
        onRetry = onConfirm,
        onDismiss = onDismiss,
        onClose = null,
        showRetryOption = onConfirm != null,
        retryButtonText = confirmButtonText,
        dismissButtonText = "Close"
    )
}

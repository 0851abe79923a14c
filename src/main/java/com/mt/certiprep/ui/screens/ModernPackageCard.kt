package com.mt.certiprep.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mt.certiprep.data.model.PackageProgressModel
import com.mt.certiprep.ui.theme.ModernColors
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * One part of the exam: tapping it reports its packageId through onStartPractice; a selected part
 * with answered questions offers Review, which reports the part's subjectId.
 */
@Composable
internal fun ModernPackageCard(
    packageModel: PackageProgressModel,
    isSelected: Boolean,
    onStartPractice: (Int) -> Unit,
    onReview: (Long) -> Unit,
    unlocked: Boolean
) {
    val dateFormat = DateTimeFormatter.ofPattern("MMM dd", Locale.US)
    Card(
        onClick = { onStartPractice(packageModel.packageId) },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isSelected) ModernColors.primaryContainer else ModernColors.surfaceVariant
        ),
        border = if (isSelected) BorderStroke(2.dp, ModernColors.primary) else null
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier.size(44.dp).background(packageModel.color.copy(alpha = 0.15f), CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    if (unlocked) {
                        Text(packageModel.emoji ?: "", fontSize = 20.sp)
                    } else {
                        Icon(Icons.Filled.Lock, contentDescription = "Locked", tint = ModernColors.onSurfaceVariant)
                    }
                }
                Column(modifier = Modifier.weight(1f)) {
                    Text(packageModel.name, color = ModernColors.onSurface, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Text(packageModel.description, color = ModernColors.onSurfaceVariant, fontSize = 13.sp)
                    val start = packageModel.startDate?.format(dateFormat)
                    val end = packageModel.endDate?.format(dateFormat)
                    if (start != null && end != null) {
                        Text("$start - $end", color = ModernColors.onSurfaceVariant, fontSize = 12.sp)
                    }
                }
                Text(
                    "${packageModel.completedQuestion}/${packageModel.totalQuestions}",
                    color = ModernColors.primary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            LinearProgressIndicator(
                progress = { packageModel.progress },
                modifier = Modifier.fillMaxWidth(),
                color = ModernColors.primary,
                trackColor = ModernColors.outlineVariant
            )
            if (isSelected && unlocked && packageModel.completedQuestion > 0) {
                OutlinedButton(onClick = { onReview(packageModel.subjectId) }) {
                    Text("Review")
                }
            }
        }
    }
}

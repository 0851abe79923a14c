/*
 * Draws the exam card at one lazy list index. It reads the ExamCard, turns its fields into display
 * values, and passes them to ModernExamCard together with whether the card matches selectedExamId.
 */
package com.mt.certiprep.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.mt.certiprep.data.model.ExamCard

import java.time.format.DateTimeFormatter
import java.util.Locale

class ExamCardsItemContent(
    private val items: List<ExamCard>,
    private val selectedExamId: Long,
    private val onExamSelected: (Long) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this throws.
        val card = items[index]
        val examName = card.name
        val totalQuestions = card.totalQuestions
        val scheduledDate = card.scheduledDate
        // A null scheduledDate shows as "N/A". Otherwise the date is formatted as abbreviated US
        // month, two-digit day and four-digit year.
        val dateText = scheduledDate?.format(
            DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US)
        ) ?: "N/A"
        // A missing progress counts as zero.
        val progress = card.progress?.toFloat() ?: 0f
        val iconUrl = card.iconUrl
        val isSelected = card.id == selectedExamId
        // The action is rebuilt only when the callback or card changes, so recompositions reuse
        // the same click object.
        val onClick = remember(onExamSelected, card) {
            ExamCardSelectAction(onExamSelected, card)
        }
        ModernExamCard(
            examName,
            totalQuestions,
            dateText,
            progress,
            iconUrl,
            isSelected,
            onClick
        )
    }
}

/*
 * Renders the subject at a given list index as a card, selected when its id equals the shared
 * selected id, with a remembered click handler that selects it.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.mt.certiprep.ads.AdsManager
import com.mt.certiprep.data.response.ExamCardResponse

internal class SubjectItemContent(
    private val items: List<ExamCardResponse>,
    private val adsManager: AdsManager,
    private val viewModel: StartupSubjectViewModel,
    private val selectedSubjectId: State<Long?>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must be within items, or this throws.
        val subject = items[index]
        val isSelected = selectedSubjectId.value == subject.id
        ModernSubjectCard(
            subject = subject,
            isSelected = isSelected,
            onClick = remember(viewModel, subject, adsManager) {
                SubjectSelectClick(
                    viewModel = viewModel,
                    subject = subject,
                    adsManager = adsManager,
                )
            },
        )
    }
}

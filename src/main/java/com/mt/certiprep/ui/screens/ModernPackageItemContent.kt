/*
 * Renders one entry of a lazy package list as a ModernPackageCard, using the item at the given
 * index and passing both callbacks through unchanged.
 */
package com.mt.certiprep.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.mt.certiprep.data.model.PackageProgressModel

internal class ModernPackageItemContent(
    private val items: List<PackageProgressModel>,
    private val selectedPackageId: Int?,
    private val onStartPractice: Function1<Int, Unit>,
    private val onReview: Function1<Long, Unit>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val model = items[index]
        // A card counts as selected only when its packageId equals selectedPackageId, so a null
        // selection marks no card.
        ModernPackageCard(
            packageModel = model,
            isSelected = selectedPackageId == model.packageId,
            onStartPractice = onStartPractice,
            onReview = onReview,
            unlocked = model.unlocked
        )
    }
}

/*
 * Click action that sends the bound card's id to the selection callback.
 */
package com.mt.certiprep.ui.components

import com.mt.certiprep.data.model.ExamCard

internal class ExamCardSelectAction(
    private val onExamSelected: (Long) -> Unit,
    private val card: ExamCard
) : Function0<Unit> {
    override fun invoke() {
        onExamSelected(card.id)
    }
}

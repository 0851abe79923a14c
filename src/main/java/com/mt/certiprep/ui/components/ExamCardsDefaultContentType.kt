package com.mt.certiprep.ui.components

import com.mt.certiprep.data.model.ExamCard

// Default content type for exam card items: none.
object ExamCardsDefaultContentType : Function1<ExamCard, Nothing?> {
    /**
     * Always returns null, so every card shares the same content type.
     */
    override fun invoke(item: ExamCard): Nothing? {
        // One shared null type lets the list reuse any card's slot for any other card.
        return null
    }
}

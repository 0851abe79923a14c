/*
 * Turns a per-card key function into the index-based key lookup that lazy lists call.
 */
package com.mt.certiprep.ui.components

import com.mt.certiprep.data.model.ExamCard

class ExamCardsKeyLookup(
    private val key: Function1<ExamCard, Any>,
    private val items: List<ExamCard>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}

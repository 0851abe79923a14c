/*
 * Maps a lazy list index to the content type the function picks for that card.
 */
package com.mt.certiprep.ui.components

import com.mt.certiprep.data.model.ExamCard

class ExamCardsContentTypeLookup(
    private val contentType: Function1<ExamCard, Any?>,
    private val items: List<ExamCard>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}

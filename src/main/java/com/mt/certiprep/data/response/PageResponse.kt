/*
 * One page of results: its items in content, with totals, page size and page number.
 */
package com.mt.certiprep.data.response

import java.util.ArrayList

data class PageResponse<T>(
    var content: ArrayList<T>,
    val totalPages: Int,
    val totalElements: Int,
    val size: Int,
    val number: Int
)

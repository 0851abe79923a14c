package com.mt.certiprep.utils

/**
 * Context of an error: review mode, related ids, screen and user action
 */
data class ErrorContext(
    val isReviewMode: Boolean = false,
    val packageId: Int? = null,
    val subjectId: Long? = null,
    val screenName: String? = null,
    val userAction: String? = null
)

package com.mt.certiprep.utils

/**
 * Data class for error dialog content
 */
data class ErrorDialogData(
    val type: ErrorType,
    val message: String,
    val title: String? = null
)

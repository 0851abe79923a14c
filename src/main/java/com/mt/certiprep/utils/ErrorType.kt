package com.mt.certiprep.utils

/**
 * Kind of error an ErrorDialogData describes.
 */
enum class ErrorType

package com.mt.certiprep.utils

// Hằng số yêu cầu quyền
const val REQUEST_CODE_READ_EXTERNAL_STORAGE = 1001
/**
 * Codes must differ so that onRequestPermissionsResult can tell storage results from notification
 * results.
 */
const val REQUEST_CODE_POST_NOTIFICATION = 1003

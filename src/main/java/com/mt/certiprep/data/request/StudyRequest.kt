/*
 * Payload carrying only the subject identifier, with no other study parameters.
 */
package com.mt.certiprep.data.request

data class StudyRequest(
    val subjectId :Long
)

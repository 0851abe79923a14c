/*
 * Groups strong and weak subjects with a suggested study time and break interval.
 */
package com.mt.certiprep.data.model

data class LearningAnalysis(
    val strongSubjects: List<String>,
    val weakSubjects: List<String>,
    val optimalStudyTime: String,
    val recommendedBreakInterval: Int
)

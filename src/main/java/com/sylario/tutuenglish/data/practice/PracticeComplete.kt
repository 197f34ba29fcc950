/*
 * Holds the summary shown after a practice: daily and part scores, sign-in state, study counts,
 * and book, unit and icon text.
 */
package com.sylario.tutuenglish.data.practice

/**
 * Every field is non-null and has no default, so each value must be passed to the constructor.
 */
data class PracticeComplete(
    val maxScoreOfDay: Int,

    val nextPart: String,

    val partTitle: String,

    val scoreOfPart: Int,

    val signCount: Int,

    val signOfDay: Boolean,

    val studyTimesOfDay: Int,

    val studyTimesOfSum: Int,

    val textBookName: String,

    val unitText: String,

    val reportId: String,

    val icon: String,

    val bookIcon: String,

)

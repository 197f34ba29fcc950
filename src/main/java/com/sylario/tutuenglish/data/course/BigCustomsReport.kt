/*
 * Groups level pass ids, a report id and practice result, each nullable.
 */
package com.sylario.tutuenglish.data.course

import com.sylario.tutuenglish.data.practice.PracticeComplete

data class BigCustomsReport(
    val levelPassIds: List<Int>?,
    val reportId: String?,
    val info: PracticeComplete?
)

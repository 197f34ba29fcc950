/*
 * Bundles the levels with their part, report and top score.
 */
package com.sylario.tutuenglish.data.course

data class BigCustomsResp(
    val level: ArrayList<BigCustoms>,
    val part: BigCustomsPart,
    val report: BigCustomsReport,
    val topScore: Int
)

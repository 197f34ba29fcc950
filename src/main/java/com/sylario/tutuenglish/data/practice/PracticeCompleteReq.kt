/*
 * Holds a finished practice part's coins, study time, repeat scores, and speak and listen counts.
 */
package com.sylario.tutuenglish.data.practice

import com.sylario.tutuenglish.database.entity.RepeatScore

data class PracticeCompleteReq(
    val coinAmount: Int,
    val partId: String,
    val studyTimes: Long,
    val repeatScores: List<RepeatScore>,
    val speakCount: Int,
    val listenCount: Int,
    val type: Int
)

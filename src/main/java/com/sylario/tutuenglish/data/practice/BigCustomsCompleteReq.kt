/*
 * Carries the results of finishing one level: part and level ids, coins earned, speaking and
 * listening counts, study time and repeat score records.
 */
package com.sylario.tutuenglish.data.practice

import com.sylario.tutuenglish.database.entity.RepeatScore

/**
 * Only id may be null; the counts and duration are plain Ints with no range checks here.
 */
data class BigCustomsCompleteReq(
    val id: Int?,
    val partId: Int,
    val levelId: Int,
    val coins: Int,   // grade的level对应的金币+奖励金币
    val speakTimes: Int, //跟读测评的次数
    val listenTimes: Int, //听音选图的次数
    val studyDuration: Int, //学习时长
    val repeatRecs: List<RepeatScore>
)

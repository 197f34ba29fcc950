package com.sylario.tutuenglish.data.mine

// com.sylario.tutuenglish.data.mine.LearnRecordSummaryResp
data class LearnRecordSummaryResp(
    val signDays: Int,
    val totalSpeakTimes: Int,
    val totalStudyDuration: Int,
)

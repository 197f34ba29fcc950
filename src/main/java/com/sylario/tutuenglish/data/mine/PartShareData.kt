package com.sylario.tutuenglish.data.mine

// com.sylario.tutuenglish.data.mine.PartShareData
data class PartShareData(
    /**
     * 今日最高分
     */
    val maxScoreOfDay: Int,
    /**
     * 单元名称
     */
    val partTitle: String,
    /**
     * 累计签到天数
     */
    val signCount: Int,
    /**
     * 今日是否签到
     */
    val signOfDay: Boolean,
    /**
     * 今日学习次数
     */
    val studyTimesOfDay: Int,
    /**
     * 累计学习次数
     */
    val studyTimesOfSum: Int,
    /**
     * 教材名称
     */
    val textBookName: String,
    /**
     * 单元描述
     */
    val unitText: String,
)

/*
 * Describes one part of a vacation course: start date, grade, textbook, unlock and scoring
 * settings.
 */
package com.sylario.tutuenglish.data.course

/**
 * Every field is read-only and non-null.
 */
data class VacationCoursePart(
    val beginDate: Long,
    val canLock: Int,
    val grade: String,
    val icon: String,
    val id: String,
    val sort: Int,
    val textBookName: String,
    //解锁条件
    val useCondition: Int,
    //好习惯分数
    val score: Int,
      // 是否有等级
    val hasLevel: Boolean,
   // 比例尺
    val rateScale: Int,
)

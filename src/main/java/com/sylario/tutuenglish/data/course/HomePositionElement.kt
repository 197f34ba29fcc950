package com.sylario.tutuenglish.data.course

import com.google.gson.annotations.SerializedName

/**
 * 首页(sort)
 * 课程资源
 */
data class HomePositionElement(
    val beginDate: Long,
    val buyNum: Int,
    val icon: String,
    val canLock: Int,
    val id: String,
    val itemId: String,
    @SerializedName("type")
    val itemType: String,
    val positionId: String,
    val grade: String,
    val sort: String,
    val useCondition:Int,
    val textBookName: String,
    val hasLevel: Boolean,
    val maxAmount: Int,
    val passAmount: Int,
    val state: Int,
    val topScore: Int,
    val rateScale: Int
)

/*
 * Holds one learning-record entry and implements Serializable, so it can go through Java
 * serialization.
 */
package com.sylario.tutuenglish.data.mine

import java.io.Serializable

/**
 * The first four properties are required; the other five default to an empty string or zero.
 */
data class LearnRecordListResp (
    val id: String,
    val partsId: String,
    val icon: String,
    val bookIcon: String,
    val partTitle: String = "",
    val unitName: String = "",
    val textbookName: String = "",
    val createdAt: Long = 0,
    val score: Int = 0
): Serializable

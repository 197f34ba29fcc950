/*
 * Holds one part's scores, state, pass flag and display fields as a flat record; all fifteen
 * properties are non-null and read-only.
 */
package com.sylario.tutuenglish.data.learn

data class Part(
    val beginDate:Long,
    val canLock:Int,
    val maxAmount:Int,
    val icon:String,
    val passAmount:Int,
    val topScore:Int,
    val state:Int,
    val isPass:Boolean,
    val partId:String,
    val sort:Int,
    val tips:String,
    val title:String,
    val type:String,
    val hasLevel:Boolean,
    val rateScale:Int
)

/*
 * Declares a data class named Unit, which shadows kotlin.Unit inside this package.
 */
package com.sylario.tutuenglish.data.learn

data class Unit(
    val icon:String,
    val partList: MutableList<Part>,
    val sort:Int,
    val text:String,
    val unitId:Int
)

/*
 * Describes one textbook entry, where endAt is the only nullable field.
 */
package com.sylario.tutuenglish.data.learn

data class LearnLeftBook(
    val beginAt:String,
    val endAt:String?,
    val schedule:Int,
    val mainCourse:Boolean,
    val textBookIcon:String,
    val textBookId:Int,
    val textBookName:String
)

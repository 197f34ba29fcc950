/*
 * Bundles a textbook's nullable unit list with latestUnit and latestPart, which callers may
 * reassign; the list holds this package's Unit class, not kotlin.Unit.
 */
package com.sylario.tutuenglish.data.learn

data class LearnUnitPart(

    val textBookId:Long,
    var latestUnit:Long,
    var latestPart:Long,
    val textBookName:String,
    val unitList: MutableList<Unit>?

)

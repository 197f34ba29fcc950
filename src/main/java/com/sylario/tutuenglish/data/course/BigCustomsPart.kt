/*
 * Names a part with its icon, textbook and unit; only unitId can be reassigned.
 */
package com.sylario.tutuenglish.data.course

data class BigCustomsPart(
    val icon: String,
    val id: Long,
    val name: String,
    val textbookName: String,
    val textbookId: Long,
    var unitId: Long
)

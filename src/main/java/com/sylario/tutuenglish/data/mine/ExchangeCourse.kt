/*
 * Describes one course by name, icon, Long id, and Long beginDate and endDate.
 */
package com.sylario.tutuenglish.data.mine

data class ExchangeCourse(
    val name: String,
    val icon: String,
    val id: Long,
    val beginDate: Long,
    val endDate: Long
)

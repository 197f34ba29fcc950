/*
 * Groups a list of ExchangeCourse book sets with a separate Long startBookId.
 */
package com.sylario.tutuenglish.data.mine

data class BeginBook(val bookSets: List<ExchangeCourse>, val startBookId: Long)

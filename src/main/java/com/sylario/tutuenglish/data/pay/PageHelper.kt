/*
 * Holds one page of results, with its page number, page size and totals; the item list may be
 * null.
 */
package com.sylario.tutuenglish.data.pay

data class PageHelper<T>(

    val currentPage: Int,

    val `data`: List<T>?,

    val pageSize: Int,

    val totalCount: Int,

    val totalPage: Int
)

/*
 * Pairs an Int id with a tagName; data class equality compares both.
 */
package com.sylario.tutuenglish.data.mine

data class ExchangeTag(
    val id: Int,
    val tagName: String
)

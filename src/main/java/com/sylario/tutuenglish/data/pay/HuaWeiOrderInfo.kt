/*
 * Bundles seven immutable values for an order request, including an integer amount.
 */
package com.sylario.tutuenglish.data.pay

data class HuaWeiOrderInfo(
    val requestId: String,
    val notifyUrl: String,
    val amount: Int,
    val productName: String,
    val productDesc: String,
    val cpId: String,
    val devPubKey: String
)

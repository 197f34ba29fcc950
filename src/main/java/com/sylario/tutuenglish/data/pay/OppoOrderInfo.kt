/*
 * Holds an order number and notify URL as two immutable strings.
 */
package com.sylario.tutuenglish.data.pay

data class OppoOrderInfo(

    val orderNo: String,
    val notifyUrl: String
)

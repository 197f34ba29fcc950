/*
 * Holds one order record as immutable values; orderAmount defaults to 0 when omitted.
 */
package com.sylario.tutuenglish.data.pay

data class Data(
    val createdAt: Long,
    val id: Int,
    val itemName: String,
    val orderAmount: Int=0,
    val orderNo: String,
    val orderStatus: Int,
    val payTime: Long,
    val payType: Int,
    val payTypeDesc: String,
    val statusDesc: String
)

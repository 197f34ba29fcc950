/*
 * Bundles one order's number, notify URL, integer amount, product name and description, sign and
 * app id as fixed values.
 */
package com.sylario.tutuenglish.data.pay

data class VivoOrderInfo(

    val cpOrderNumber: String,

    val notifyUrl: String,

    val orderAmount: Int,

    val productName: String,

    val productDesc: String,

    val sign: String,

    val appId: String,

    )

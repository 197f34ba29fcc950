package com.sylario.tutuenglish.data.pay

/**
 * The server's WeChat prepay order, handed field by field to the WeChat pay request.
 */
data class WXOrderInfo(
    val appid: String,
    val partnerid: String,
    val prepay_id: String,
    val nonce_str: String,
    val timestamp: String,
    val sign: String
)

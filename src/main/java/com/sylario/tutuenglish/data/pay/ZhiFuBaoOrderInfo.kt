package com.sylario.tutuenglish.data.pay

/**
 * The signed order string the Alipay SDK is started with.
 */
data class ZhiFuBaoOrderInfo(val payInfo: String)

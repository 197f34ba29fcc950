/*
 * Mutable, Serializable pay outcome whose fields hold defaults of false, 0 and empty strings until
 * they are filled in.
 */
package com.sylario.tutuenglish.data.pay

import java.io.Serializable

/**
 * What the pay result screen shows. type is the pay method (1 WeChat, 2 Alipay, 4 redeem code, …);
 * amounts are in fen; startTime and payTime are millisecond stamps, endTime a number of days.
 */
class PayResult : Serializable {
    var success: Boolean = false
    var type: Int = 0
    var name: String = ""
    var startTime: String = ""
    var endTime: String = ""
    var payTime: String = ""
    /**
     * E.g. an orderAmount of 990 means 9.90 yuan.
     */
    var orderAmount: Int = 0
    var orgAmt: Int = 0
}

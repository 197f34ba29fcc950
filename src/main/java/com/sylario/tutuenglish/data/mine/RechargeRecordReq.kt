package com.sylario.tutuenglish.data.mine

/**
 * Paging request for recharge records: how many per page and which page.
 */
data class RechargeRecordReq(val pageSize: Int, val pageNum: Int)

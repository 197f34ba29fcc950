/*
 * Membership level tagged itemType 2; its data-class equality and copy ignore the inherited
 * itemType.
 */
package com.sylario.tutuenglish.data.pay

data class MemberLevel(
    val userLevel: Long,
    val levelName: String,
    val exprieDays: Int,
    val needMoney: Int,
    val explainInfo: String,
    val icon:String,
    val orgMoney:Int
):BaseMemberPay(2)

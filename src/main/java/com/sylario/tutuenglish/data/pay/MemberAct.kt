/*
 * Membership activity tagged itemType 1; generated equals, hashCode and copy ignore that inherited
 * field.
 */
package com.sylario.tutuenglish.data.pay

data class MemberAct(
    val activeExpireDays: Int,
    val expireDays: Int,
    val activeMoney: Int,
    val beginAt: Long,
    val content: String,
    val createdAt: Long,
    val endAt: Long,
    val id: Long,
    val itemId: Long,
    val orgAmount: Long,
    val status: Int,
    val title: String
):BaseMemberPay(1){

}

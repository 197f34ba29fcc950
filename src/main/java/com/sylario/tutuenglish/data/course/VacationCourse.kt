/*
 * Vacation course with its parts, lock and gift-box state, links and rule text.
 */
package com.sylario.tutuenglish.data.course

/**
 * canLock and boxIsOpen are the only reassignable fields; partList, lockLink and rule may be null.
 */
data class VacationCourse(
    val partList: MutableList<VacationCoursePart>?,
    val id: String,
    val itemId: String,
    var canLock: Int,
    val lockPicUrl: String,
    //解锁link
    val lockLink: String?,
    //礼包link
    val giftLink: String,
    var boxIsOpen: Int,
    val gift: String,
    val title: String,
    //规则
    val rule: String?,
    val textbookIds: String
)

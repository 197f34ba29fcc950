/*
 * Holds an exchange-code result; levels, beginBooks, bindingBooks, bindingTags and icon are
 * nullable, so callers must check them before use.
 */
package com.sylario.tutuenglish.data.mine

data class ExchangeCodeResp(
    val type: Int,
    val levels: List<UserLevel>?,
    val beginBooks: List<BeginBook>?,
    val bindingBooks: List<ExchangeCourse>?,
    val bindingTags: List<ExchangeTag>?,
    val icon: String?,
    val code: String,
    val status: Int,
    val isNew: Boolean
)

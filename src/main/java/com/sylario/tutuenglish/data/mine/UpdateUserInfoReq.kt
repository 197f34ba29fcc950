/*
 * Mutable profile request whose fields all start null until a caller sets one.
 */
package com.sylario.tutuenglish.data.mine

/**
 * Profile update; only the fields that are set are sent, so one request changes one field.
 */
class UpdateUserInfoReq {
    var nickName: String? = null
    var sex: Int? = null
    var birthday: String? = null
    var icon: String? = null
}

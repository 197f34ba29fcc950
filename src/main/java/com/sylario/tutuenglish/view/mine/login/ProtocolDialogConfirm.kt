/*
 * Callable object in which the account string itself is the SPUtils key, and the value 1 is stored
 * before the callback runs.
 */
package com.sylario.tutuenglish.view.mine.login

import com.sylario.tutuenglish.util.app.SPUtils

// 协议弹窗确认：点击时关闭弹窗，记录该账号已同意，再执行回调
class ProtocolDialogConfirm(
    private val activity: LoginActivity,
    private val account: String,
    private val callback: () -> Unit
) {
    operator fun invoke() {
        activity.alertDialog.dismiss()
        SPUtils.putInt(account, 1)
        callback()
    }
}

/*
 * Callable object that calls showLoadSuccess on the LoginActivity and then finishes that activity.
 */
package com.sylario.tutuenglish.view.mine.login

// 协议弹窗：点击时结束加载状态并关闭登录页
class ProtocolDialogFinish(
    private val activity: LoginActivity,
    private val account: String,
    private val callback: () -> Unit
) {
    operator fun invoke() {
        activity.showLoadSuccess()
        activity.finish()
    }
}

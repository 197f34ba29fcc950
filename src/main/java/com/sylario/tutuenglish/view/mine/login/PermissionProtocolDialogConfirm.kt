/*
 * Called like a function, it dismisses the activity's permission dialog and then runs the
 * callback.
 */
package com.sylario.tutuenglish.view.mine.login

// 权限协议弹窗确认：点击时关闭弹窗，再执行回调
class PermissionProtocolDialogConfirm(
    private val activity: LoginActivity,
    private val callback: () -> Unit
) {
    operator fun invoke() {
        activity.mPermissionAlertDialog.dismiss()
        callback()
    }
}

/*
 * Callable object that dismisses the given LoginActivity's privacy dialog.
 */
package com.sylario.tutuenglish.view.mine.login

// 点击时关闭隐私弹窗
class PrivacyDialogDismiss(
    private val activity: LoginActivity,
) {
    operator fun invoke() {
        activity.privacyDialog.dismiss()
    }
}

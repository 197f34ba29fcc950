/*
 * Handles the quick-login click by recording an analytics event and reading the phone field. If
 * the number passes a simple mobile check, it shows the protocol dialog, whose callback starts
 * loading and binds the number.
 */
package com.sylario.tutuenglish.view.mine.login

import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.util.app.CommonUtils

internal class QuickLoginClickListener(private val activity: LoginActivity) : (View) -> Unit {
    override fun invoke(p1: View) {
        CommonUtils.buryCustomEvent(activity.mContext, "Login_mode_Way_Click", mapOf("type" to "验证码"))
        val mobile = activity.findViewById<EditText>(R.id.et_phone_quick)
        // The trim predicate strips spaces and control characters from both ends before
        // validation.
        val phone = mobile.text.toString().trim { it <= ' ' }
        if (!RegexUtils.isMobileSimple(phone)) ToastUtils.showShort("手机号码格式不正确")
        else {
            activity.showProtocolDialog(phone) {
                activity.showLoading()
                activity.bindMobile(phone)
            }
        }
    }

}

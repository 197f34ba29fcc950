/*
 * Lets the user enter a phone number to bind or change, then asks SetPhonePresenter for a
 * verification code. initView reads the stored mobile and the isShowSkip extra, and initListener
 * and onBackPressed both depend on that flag. A text watcher gates the next button, and bindMobile
 * validates the number before calling checkCodeAvailable. The presenter answers through
 * showSmsSendSuccess, which opens VerificationCodeActivity with the mobile and type 3.
 */
package com.sylario.tutuenglish.view.mine.setPhone

import android.app.Activity
import android.graphics.Color
import android.text.Editable
import android.view.View
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.mine.SmsSendReq
import com.sylario.tutuenglish.data.mine.UserInfo
import com.sylario.tutuenglish.listener.TextWatcherAdapter
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.view.main.MainActivity
import com.sylario.tutuenglish.view.mine.verificationCode.VerificationCodeActivity
import com.githang.statusbar.StatusBarCompat
import kotlinx.android.synthetic.main.activity_set_phone.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class SetPhoneActivity : BaseActivity<SetPhoneContract.View, SetPhonePresenter>(), SetPhoneContract.View {
    override var mPresenter: SetPhonePresenter = SetPhonePresenter()
    /**
     * When false, the left toolbar button is hidden and never wired, and back is swallowed, so
     * neither gives a way out; the flag defaults to true if the extra is missing.
     */
    private var mIsShowSkip:Boolean =false
    private var mMobile:String? = null

    override fun layoutResID(): Int {
        return R.layout.activity_set_phone
    }

    override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)

        mIsShowSkip = intent.getBooleanExtra("isShowSkip",true)
        val userInfo: UserInfo = SPUtils.getUserInfo()
        mMobile = userInfo.mobile
        // An empty or null stored mobile means nothing is bound yet, so the title reads as binding
        // and the current-number hint is hidden.
        if (StringUtils.isEmpty(mMobile)){
            tv_set_phone.text = "绑定手机号"
            tv_tips.visibility = View.GONE
        }else{
            tb.rightTv.visibility = View.GONE
            tv_set_phone.text = "修改手机号"
            tv_tips.text = "当前绑定手机号：" + mMobile
        }

        // The analytics type here follows the skip flag, not whether a mobile is already bound.
        if (!mIsShowSkip) {
            tb.leftTv.visibility = View.GONE
            CommonUtils.buryCustomEvent(mContext,"Login_PhoneNum_Whole_View", mapOf("type" to "绑定手机号"))
        } else {
            CommonUtils.buryCustomEvent(mContext,"Login_PhoneNum_Whole_View", mapOf("type" to "修改手机号"))
        }
        tb.rightTv.visibility = View.GONE
    }

    override fun initListener() {
        setupOnTextChanged()
        if (mIsShowSkip) {
            tb.leftTv.onClick {
                finish()
            }
        }
        tb.rightTv.onClick {
            startActivity<MainActivity>()
            finish()
        }
        iv_clear.onClick {
            et_phone.setText("")
        }
        btn_next.onClick {
            if (!mIsShowSkip) {
                CommonUtils.buryCustomEvent(mContext,"Login_PhoneNumInput_Next_Click", mapOf("type" to "绑定手机号"))
            } else {
                CommonUtils.buryCustomEvent(mContext,"Login_PhoneNumInput_Next_Click", mapOf("type" to "修改手机号"))
            }
            bindMobile()
        }
    }

    private fun setupOnTextChanged() {
        et_phone.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                // Trimming drops spaces and control characters at both ends, so blank-only input
                // counts as empty and disables next.
                val number = s.toString().trim { it <= ' ' }
                if (number.isEmpty()) {
                    iv_clear.visibility = View.GONE
                } else {
                    iv_clear.visibility = View.VISIBLE
                }
                btn_next.isEnabled = !StringUtils.isEmpty(number)
            }
        })
    }

    override fun showSmsSendSuccess(mobile: String) {
        startActivity<VerificationCodeActivity>("mobile" to mobile, "type" to 3)
    }

    private fun bindMobile() {
        val mobile = et_phone.text.toString().trim { it <= ' ' }
        // Anything failing the simple mobile pattern only shows a toast and stays on screen.
        if (!RegexUtils.isMobileSimple(mobile)) {
            ToastUtils.showShort("手机号格式不正确")
            return
        }

        // Type 3 is the same value later passed to VerificationCodeActivity.
        val smsSendReq = SmsSendReq(mobile, 3)
        mPresenter.checkCodeAvailable(smsSendReq)
    }

    /**
     * Back works only when skipping is allowed, matching the left button.
     */
    override fun onBackPressed() {
        if (mIsShowSkip) {
            super.onBackPressed()
        }
    }

    override fun initData() {
    }
}

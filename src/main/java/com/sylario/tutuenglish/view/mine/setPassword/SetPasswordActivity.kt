/*
 * Shows one new-password field, enables the complete button only while the trimmed text is
 * non-empty, and passes the password to SetPasswordPresenter. When the intent extra "type" is 2 it
 * is sent as an update, and otherwise it is set for the first time. The presenter answers through
 * setPasswordSuccess, setPasswordFail or updateSuccess. mType, read once in initData, then drives
 * the analytics labels, the back behaviour, the request kind and the screen opened after success.
 */
package com.sylario.tutuenglish.view.mine.setPassword

import android.app.Activity
import android.graphics.Color
import android.text.Editable
import android.view.View

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.mine.PasswordReq
import com.sylario.tutuenglish.listener.TextWatcherAdapter
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.view.main.MainActivity
import com.sylario.tutuenglish.view.mine.personalData.PersonalDataActivity
import com.githang.statusbar.StatusBarCompat

import kotlinx.android.synthetic.main.activity_set_password.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class SetPasswordActivity : BaseActivity<SetPasswordContract.View, SetPasswordPresenter>(),
    SetPasswordContract.View {

    private var mType = 0//类型，2 表示修改密码，5 表示从注册页进入

    override var mPresenter: SetPasswordPresenter = SetPasswordPresenter()

    override fun layoutResID(): Int = R.layout.activity_set_password

    override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
    }

    override fun initData() {
        // A missing extra yields -1, which is logged as a password change, is sent through
        // setPassword, and opens PersonalDataActivity on success.
        mType = intent.getIntExtra("type", -1)
        if (mType == 5) {
            // With the toolbar's left text hidden, leaving goes through onBackPressed, which opens
            // MainActivity first for this type.
            tb.leftTv.visibility = View.GONE
            CommonUtils.buryCustomEvent(
                mContext,
                "Login_Password_Page_View",
                mapOf(Pair("type", "注册页进入"))
            )
        } else {
            CommonUtils.buryCustomEvent(
                mContext,
                "Login_Password_Page_View",
                mapOf(Pair("type", "密码修改"))
            )
        }
    }

    override fun initListener() {
        setupOnTextChanged()
        btn_complete.onClick {
            // The click event is logged before setPassword checks the length, so it is recorded
            // even when the password is then rejected.
            if (mType == 5) {
                CommonUtils.buryCustomEvent(
                    mContext,
                    "Login_PasswordInput_Success_Click",
                    mapOf(Pair("type", "注册页进入"))
                )
            } else {
                CommonUtils.buryCustomEvent(
                    mContext,
                    "Login_PasswordInput_Success_Click",
                    mapOf(Pair("type", "密码修改"))
                )
            }
            hideSoftKeyboard()
            setPassword()
        }
        iv_clear.onClick {
            et_new_pwd.setText("")
        }

        tb.leftTv.onClick {
            finish()
        }
    }

    private fun setupOnTextChanged() {
        et_new_pwd.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                // Trims every character at or below a space, the same rule setPassword uses, so a
                // field holding only spaces hides the clear icon and disables the button.
                val password = s.toString().trim { it <= ' ' }
                if (password.isEmpty()) {
                    iv_clear.visibility = View.GONE
                } else {
                    iv_clear.visibility = View.VISIBLE
                }
                btn_complete.isEnabled = !StringUtils.isEmpty(password)
            }
        })
    }

    override fun setPasswordSuccess() {
        //不论是哪个页面过来在此已经设置了密码, 都需要更新下 SPUtils 中存储的用户信息中的 hasSetPassword 字段
        val userInfo = SPUtils.getUserInfo()
        userInfo.setHasSetPassword(1)
        SPUtils.saveUserInfo(userInfo)
        // Types 5, 1 and 4 all open MainActivity, and any other value, such as -1, opens
        // PersonalDataActivity; this screen is finished in every case.
        when (mType) {
            5 -> {
                startActivity<MainActivity>()
            }
            1 -> {
                startActivity<MainActivity>()
            }
            4 -> {
                startActivity<MainActivity>()
            }
            else -> {
                startActivity<PersonalDataActivity>()
            }
        }
        finish()
    }

    override fun setPasswordFail() {
        ToastUtils.showShort("密码设置失败")
        //失败了则清除本地用户信息和token
        SPUtils.removeUserInfo()
        SPUtils.removeToken()
    }

    override fun updateSuccess() {
        ToastUtils.showLong("修改成功,请重新登录")
        CommonUtils.gotoLoginWithFinishAll(mContext)
    }

    /**
     * 监听完成按钮的事件
     */
    private fun setPassword() {
        val unFormatPassword = et_new_pwd.text.toString().trim { it <= ' ' }
        // Accepts 6 to 12 trimmed characters, e.g. "abcdef" passes and "abcde" fails.
        if (unFormatPassword.length in 6..12) {
            val passwordReq =
                PasswordReq(unFormatPassword)
            // Only type 2 replaces an existing password; every other type creates one, and its
            // result arrives at setPasswordSuccess or setPasswordFail.
            if (mType == 2) {
                mPresenter.updatePassword(passwordReq)
            } else {
                mPresenter.setPassword(passwordReq)
            }
        } else {
            ToastUtils.showShort("请输入6~12位密码")
        }
    }

    override fun onBackPressed() {
        if (mType == 5) {//如果是从注册页面进入此页面, 点返回键的话直接进入主页
            startActivity<MainActivity>()
        }
        finish()
    }
}

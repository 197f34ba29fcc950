/*
 * Runs the account-cancellation screen, with the presenter doing the network work and calling back
 * through the contract's view methods. The phone field is prefilled from the stored user, and the
 * SMS button sends a type-3 code request. A 60-second countdown then gates further requests
 * through canGetCode. Confirm passes the typed code to the presenter. On cancellation success the
 * stored session is cleared and the app returns to login.
 */
package com.sylario.tutuenglish.view.mine.accountCancellation

import android.app.Activity
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import com.blankj.utilcode.util.StringUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.mine.SmsSendReq
import com.sylario.tutuenglish.util.CountDownUtils
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.view.music.MusicServiceEvent
import com.githang.statusbar.StatusBarCompat
import kotlinx.android.synthetic.main.activity_account_cancellation.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class AccountCancellationActivity : BaseActivity<AccountCancellationContract.View, AccountCancellationPresenter>(),AccountCancellationContract.View{

    override var mPresenter: AccountCancellationPresenter = AccountCancellationPresenter()

    override fun layoutResID(): Int = R.layout.activity_account_cancellation

    //用户登录账号
    internal var mAccount = ""
    //用户验证码
    internal var mCode = ""

    private var mCountDownUtils: CountDownUtils? = CountDownUtils()

    /**
     * firstGetCode lets only the first successful send start the timer and relabel the button;
     * canGetCode blocks new SMS requests while the countdown runs.
     */
    private var firstGetCode = true
    private var canGetCode = true
    /**
     * Countdown length in seconds, used both to start the timer and to restart it after each
     * successful send.
     */
    private val REGETSMSWAITINGSECONDS = 60

    override fun initView() {
        StatusBarCompat.setStatusBarColor(
            mContext as Activity,
            Color.WHITE
        )
    }

    override fun initData() {
        val user = SPUtils.getUserInfo()
        // Prefills the phone only when a stored user with a non-empty mobile exists, and puts the
        // cursor after the last digit.
        if (user != null && !StringUtils.isEmpty(user.mobile)) {
            et_phone.setText(user.mobile)
            et_phone.setSelection(user.mobile.length)
        }
    }

    override fun initListener() {
        title_bar.leftTv.onClick { finish() }

        btn_sms.setOnClickListener {
            // Taps are ignored while the countdown runs; a blank phone sends nothing, but focus
            // still moves to the code field.
            if (canGetCode) {
                if (et_phone.text.toString().trim().isNotBlank()) {
                    mAccount = et_phone.text.toString().trim()
                    // The request carries the trimmed phone with type 3; the outcome returns
                    // through smsSendSuccess or smsSendError.
                    mPresenter.sendVerificationCode(SmsSendReq(et_phone.text.toString().trim(),3))
                }
                et_verify.requestFocus()

            }
        }

        btn_confirm.setOnClickListener {
            mCode = et_verify.text.toString().trim()
            mPresenter.cancelAccount(mCode)
        }

        et_phone.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Confirm is enabled only when both the phone and the code are non-blank after
                // trimming.
                btn_confirm.isEnabled = et_verify.text.toString().trim()
                    .isNotBlank() && s.toString().trim().isNotBlank()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        et_verify.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable) {
                btn_confirm.isEnabled = et_verify.text.toString().trim()
                    .isNotBlank() && s.toString().trim().isNotBlank()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun smsSendSuccess(phone: String) {
        // Every success restarts the 60-second wait; only the first one also attaches the
        // listener, blocks requests and changes the label to "重新获取".
        if (firstGetCode) {
            startCountDownTime()
            btn_sms.text = "重新获取"
            firstGetCode = false
        }
        mCountDownUtils?.reStart(REGETSMSWAITINGSECONDS)
    }

    override fun smsSendError(message: String?) {
        message?.let { toast(it) }
    }

    override fun onAccountCancelSuccess() {
        // Posts a music-service event with 1, then drops the stored user and token before going to
        // login with all screens finished.
        EventBus.getDefault().post(MusicServiceEvent(1))
        //将SP中的本地记录清除掉
        SPUtils.removeUserInfo()
        SPUtils.removeToken()
        CommonUtils.gotoLoginWithFinishAll(this)
    }

    /**
     * 开始验证码倒计时
     */
    private fun startCountDownTime() {
        canGetCode = false
        mCountDownUtils?.startCountDownTimer(
            REGETSMSWAITINGSECONDS,
            object: CountDownUtils.ICountDownListener {
                override fun onCountDownChanged(time: Int) {
                    // For example, time 45 shows "45s后" and keeps requests blocked; at 0 the label
                    // resets to "获取验证码" and requests are allowed again.
                    if (time > 0) {
                        btn_sms.text = "${time}s后"
                        canGetCode = false
                    } else {
                        btn_sms.text = "获取验证码"
                        canGetCode = true
                    }
                }
            }
        )
    }

    /**
     * 停止验证码倒计时
     */
    private fun stopCountDownTime() {
        mCountDownUtils?.apply {
            setCancel(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopCountDownTime()
    }
}

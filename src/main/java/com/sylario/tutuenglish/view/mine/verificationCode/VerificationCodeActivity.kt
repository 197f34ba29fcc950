/*
 * Screen where the user enters a six-digit SMS code sent to the mobile number passed in the
 * intent, for one of four flows chosen by "type". On start it asks the presenter when the last
 * code was sent, then either resumes the 60-second resend countdown on tv_tips or enables
 * resending. A complete six-digit input is sent as an SmsCheckReq, and tapping tv_tips clears the
 * input and requests a new code. The presenter then calls smsLoginSuccess, sendSuccess or
 * checkSuccess, which start the timer or open the next screen and close the phone, login and code
 * screens.
 */
package com.sylario.tutuenglish.view.mine.verificationCode

import android.annotation.SuppressLint
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.sylario.common_library.utils.ActivityManager
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.mine.SmsCheckReq
import com.sylario.tutuenglish.data.mine.SmsSendReq
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.view.main.MainActivity
import com.sylario.tutuenglish.view.mine.login.LoginActivity
import com.sylario.tutuenglish.view.mine.setPassword.SetPasswordActivity
import com.sylario.tutuenglish.view.mine.setPhone.SetPhoneActivity
import com.githang.statusbar.StatusBarCompat
import com.melririx.customview.VerificationCodeView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_verification_code.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 验证码输入界面
 */
class VerificationCodeActivity :
    BaseActivity<VerificationCodeContract.View, VerificationCodePresenter>(), VerificationCodeContract.View {

    override var mPresenter: VerificationCodePresenter = VerificationCodePresenter()
    /**
     * Subscription of the running resend countdown, kept so that closeTimer can dispose it when
     * the countdown completes.
     */
    private var mDisposable: Disposable? = null
    private lateinit var mMobile: String
    /**
     * Flow selector from the intent, default 1: 1 quick login, 2 change password, 3 bind phone, 4
     * forgot password. It is logged, sent with every SMS request and picks the branch in
     * checkSuccess.
     */
    private var mType = 0

    override fun initView() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
        // The soft keyboard for the code input opens 500 ms after initView rather than at once.
        vcv.postDelayed({
            KeyboardUtils.showSoftInput(vcv.getEditText())
        }, 500)
    }

    override fun initData() {
        mMobile = intent.getStringExtra("mobile")
        mType = intent.getIntExtra("type", 1)
        CommonUtils.buryCustomEvent(
            mContext, "Login_Code_Page_View", mapOf(
                "type" to when (mType) {
                1 -> "快捷登陆"
                2 -> "修改密码"
                3 -> "绑定手机号"
                4 -> "忘记密码"
                else -> ""
            }
            )
        )
        tv_input_verification_code_tips.text = String.format(
            "%s%s", getString(R.string.send_code_tips),
            mMobile
        )
        mPresenter.getCountDownTime(mMobile) {
            // Seconds left in a 60 s window that starts at the timestamp the presenter returns,
            // using integer division. For example, a code sent 15 900 ms ago gives 60 - 15 = 45.
            val time = (60 - (System.currentTimeMillis() - it) / 1000).toInt()
            if (time > 0) {
                refreshGetCodeTimer(time)
            } else {
                tv_tips.isEnabled = true
                tv_tips.setTextColor(ContextCompat.getColor(mContext, R.color.textColorPrimary))
                tv_tips.text = "重新获取验证码"
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun refreshGetCodeTimer(time: Int) {
        tv_tips.isEnabled = false
        tv_tips.setTextColor(ContextCompat.getColor(mContext, R.color.textColorSubTitle))
        tv_tips.text = "${time}秒后重新获取"
        // Emits `time` values, the first after 1 s and then one each second, so onNext runs `time`
        // times and tempTime reaches 0 on the last tick. For example, time 3 shows 2, then 1, then
        // the resend text.
        Observable.intervalRange(1, time.toLong(), 1, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Long> {
                var tempTime = time
                override fun onSubscribe(d: Disposable) {
                    mDisposable = d
                }

                override fun onNext(t: Long) {
                    tempTime -= 1
                    // Updates are skipped while tv_tips is null.
                    if (tv_tips != null) {
                        tv_tips.text = "${tempTime}秒后重新获取"
                        // The last tick re-enables tv_tips and restores the primary colour and
                        // resend label.
                        if (tempTime == 0) {
                            tv_tips.setTextColor(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.textColorPrimary
                                )
                            )
                            tv_tips.isEnabled = true
                            tv_tips.text = "重新获取验证码"
                        }
                    }
                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {
                    closeTimer()
                }
            })
    }

    private fun closeTimer() {
        mDisposable?.dispose()
    }

    override fun initListener() {
        vcv.setInputCompleteListener(object : VerificationCodeView.InputCompleteListener {
            override fun inputComplete() {
                // 输入完成
                val content = vcv.getInputContent()
                // Only a six-digit input is checked. toInt drops leading zeros, so 012345 is sent
                // as 12345.
                if (content.length == 6) {
                    val request = SmsCheckReq(content.toInt(), mMobile, mType)
                    log("验证码满足6位")
                    mPresenter.smsCheck(request)
                } else {
                    log("验证码不满足6位")
                }
            }

            override fun deleteContent() {

            }
        })
        // tv_tips is disabled during a countdown, so a resend is only possible once the countdown
        // has ended or when none was running.
        tv_tips.onClick {
            vcv.clearInputContent()
            val req = SmsSendReq(mMobile, mType)
            mPresenter.smsSend(req)
        }
        title_bar.leftTv.onClick { finish() }
    }

    override fun layoutResID(): Int {
        return R.layout.activity_verification_code
    }

    /**
     * 快捷登陆成功
     */
    override fun smsLoginSuccess() {
        // firstIn equal to 1 opens SetPasswordActivity with type 5, and any other value opens
        // MainActivity.
        SPUtils.getUserInfo().firstIn.let {
            // 首次登录跳转首次设置密码页面  否则跳转首页
            if (it == 1) {
                startActivity<SetPasswordActivity>("type" to 5)
            } else {
                startActivity<MainActivity>()
            }
        }

        // Closing the phone, login and code screens leaves the newly started screen on top.
        // updatePassWord and bindMobile end the same way.
        ActivityManager.closeActivity(SetPhoneActivity::class.java)
        ActivityManager.closeActivity(LoginActivity::class.java)
        ActivityManager.closeActivity(VerificationCodeActivity::class.java)
    }

    /**
     * 验证码发送成功
     */
    override fun sendSuccess() {
        ToastUtils.showShort("发送成功")
        // Each successful send restarts the full 60-second countdown.
        refreshGetCodeTimer(60)
    }

    /**
     * 验证码验证成功
     * 跳转到对应的界面
     */
    override fun checkSuccess() {
        // Type 1 and unknown types have no branch here, so nothing happens for them.
        when (mType) {
            2 -> updatePassWord(2)
            3 -> bindMobile()
            4 -> updatePassWord(4)
        }
    }

    private fun updatePassWord(type: Int) {
        startActivity<SetPasswordActivity>("type" to type)
        ActivityManager.closeActivity(SetPhoneActivity::class.java)
        ActivityManager.closeActivity(LoginActivity::class.java)
        ActivityManager.closeActivity(VerificationCodeActivity::class.java)
    }

    private fun bindMobile() {
        ToastUtils.showLong("手机号绑定成功")
        val userInfo = SPUtils.getUserInfo()
        // The bound number is written into the stored user info before any navigation.
        userInfo.mobile = mMobile
        SPUtils.saveUserInfo(userInfo)
        // SetPasswordActivity with type 5 opens only when hasSetPassword is true. Otherwise the
        // screens just close.
        if (userInfo.hasSetPassword)
            startActivity<SetPasswordActivity>("type" to 5)

        ActivityManager.closeActivity(SetPhoneActivity::class.java)
        ActivityManager.closeActivity(LoginActivity::class.java)
        ActivityManager.closeActivity(VerificationCodeActivity::class.java)
    }
}

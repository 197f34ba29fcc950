/*
 * Runs a modal dialog that binds a phone number: the user types a number, requests an SMS code,
 * enters the six-digit code and submits it. The code request goes through checkCodeAvailable,
 * which either sends a new SMS or resumes a countdown already running, and refreshGetCodeTimer
 * then drives the resend button. Submitting calls smsCheck, which on success writes the number
 * into the locally saved user info, runs onNext and dismisses the dialog. The bindPhoneDialog
 * field is shared state: the failure handlers of smsSend and smsCheck reach the current dialog's
 * views through it, so they assume show has already run.
 */
package com.sylario.tutuenglish.dialog

import android.content.Context
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog

import com.blankj.utilcode.util.RegexUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.TuTuApplication
import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.mine.SmsCheckReq
import com.sylario.tutuenglish.data.mine.SmsSendReq
import com.sylario.tutuenglish.data.mine.UserInfo
import com.sylario.tutuenglish.listener.TextWatcherAdapter
import com.sylario.tutuenglish.network.RetrofitHelper
import com.sylario.tutuenglish.util.app.SPUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.sdk27.coroutines.onClick

object BindPhoneDialog {
    /**
     * Holds the most recently shown dialog; each call to show replaces it.
     */
    private var bindPhoneDialog: AlertDialog? = null

    fun show(context: Context, presenter: BasePresenter<*>, onNext: () -> Unit) {
        val builder = AlertDialog.Builder(context, R.style.dialog)
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.dialog_bind_phone, null)
        // Captured by the code-button lambda and disposed in the dismiss listener, so countdown
        // ticks stop updating views once the dialog is gone.
        var disposable: Disposable? = null
        view.findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                view.findViewById<Button>(R.id.btn_code).isEnabled = RegexUtils.isMobileSimple(s)
                view.findViewById<ImageView>(R.id.iv_clear_quick).visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
                // Commit needs both a six-character code and a valid number, and the code watcher
                // checks the same two things, so the button state is right whichever field changes
                // last.
                view.findViewById<Button>(R.id.commit).isEnabled = view.findViewById<EditText>(R.id.et_code).text.length == 6 && RegexUtils.isMobileSimple(s)
            }
        })

        view.findViewById<EditText>(R.id.et_code).addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                view.findViewById<Button>(R.id.commit).isEnabled = s.length == 6 && RegexUtils.isMobileSimple(view.findViewById<EditText>(R.id.et_phone).text)
            }
        })

        view.findViewById<ImageView>(R.id.iv_clear_quick).onClick { view.findViewById<EditText>(R.id.et_phone).setText("") }

        view.findViewById<Button>(R.id.close).onClick {
            bindPhoneDialog?.dismiss()
        }

        view.findViewById<Button>(R.id.btn_code).onClick {
            // Locks the number so it cannot be edited while its code is pending; the failure path
            // in smsSend or the end of the countdown unlocks it.
            view.findViewById<EditText>(R.id.et_phone).isEnabled = false
            view.findViewById<ImageView>(R.id.iv_clear_quick).visibility = View.GONE
            it?.isEnabled = false
            view.findViewById<EditText>(R.id.et_phone).text.toString().apply {
                val smsSendReq = SmsSendReq(this, 3)
                // The lambda's it is the remaining seconds, not the view, because it shadows the
                // click lambda's parameter.
                checkCodeAvailable(presenter, smsSendReq) { disposable = refreshGetCodeTimer(view, it) }
            }
        }

        view.findViewById<Button>(R.id.commit).onClick {
            it?.isEnabled = false
            val smsCheckReq = SmsCheckReq(view.findViewById<EditText>(R.id.et_code).text.toString().toInt(), view.findViewById<EditText>(R.id.et_phone).text.toString(), 3)
            smsCheck(presenter, smsCheckReq, onNext)
        }

        builder.setView(view)
        // Back or an outside tap cannot dismiss the dialog, so only the close button or a
        // successful check closes it.
        builder.setCancelable(false)
        bindPhoneDialog = builder.show()
        // The listener is attached after show, which is when bindPhoneDialog first holds this
        // dialog.
        bindPhoneDialog?.setOnDismissListener { disposable?.dispose() }
    }

    fun refreshGetCodeTimer(view: View, time: Long): Disposable {
        var tempTime = time
        view.findViewById<Button>(R.id.btn_code).apply {
            isEnabled = false
            text = "${time}秒后重新获取"
        }
        view.findViewById<EditText>(R.id.et_code).requestFocus()
        // intervalRange(1, time, 1, 1, SECONDS) emits time values, one per second after a
        // one-second delay; for 60 the label goes 60, 59, … 0 over 60 seconds.
        return Observable
                .intervalRange(1, time, 1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    with(view) {
                        tempTime--
                        val button = findViewById<Button>(R.id.btn_code)
                        button.text = "${tempTime}秒后重新获取"
                        // Reaching zero restores the resend text and unlocks the number and its
                        // clear icon.
                        if (tempTime == 0L) {
                            button.isEnabled = true
                            button.text = "重新获取验证码"
                            findViewById<EditText>(R.id.et_phone).isEnabled = true
                            findViewById<ImageView>(R.id.iv_clear_quick).visibility = View.VISIBLE
                        }
                    }
                }, {})
    }

    // A code sent to the same number less than a minute ago only resumes the remaining countdown
    fun checkCodeAvailable(presenter: BasePresenter<*>, smsSendReq: SmsSendReq, callback: (Long) -> Unit) {
        // Keyed by mobile number; 0 means no send has been recorded for it.
        val time = TuTuApplication.verificationCodeSp.getLong(smsSendReq.mobile, 0)

        if (time == 0L) {
            smsSend(presenter, smsSendReq, callback)
        } else {
            // Integer division floors elapsed seconds: sent 20.5 s ago gives 20500 / 1000 = 20, so
            // the countdown resumes at 40.
            if (System.currentTimeMillis() - time < 60 * 1000) callback(60 - (System.currentTimeMillis() - time) / 1000)
            else smsSend(presenter, smsSendReq, callback)
        }
    }

    private fun smsSend(presenter: BasePresenter<*>, smsSendReq: SmsSendReq, callback: (Long) -> Unit) {
        presenter.httpRequest(RetrofitHelper.instance.getServer().smsSend(smsSendReq), { code: String ->
            callback(60L)
            // The timestamp is saved only on a successful send, so a failed request does not start
            // the one-minute window.
            TuTuApplication.verificationCodeSp.edit().putLong(smsSendReq.mobile, System.currentTimeMillis()).apply()
        }, {
            it?.let { presenter.toast(it.message) }
            // Unlocks the same views the code-button click disabled, so the user can retry.
            bindPhoneDialog?.findViewById<Button>(R.id.btn_code)?.isEnabled = true
            bindPhoneDialog?.findViewById<EditText>(R.id.et_phone)?.isEnabled = true
            bindPhoneDialog?.findViewById<ImageView>(R.id.iv_clear_quick)?.visibility = View.VISIBLE
        })
    }

    fun smsCheck(presenter: BasePresenter<*>, req: SmsCheckReq, callback: () -> Unit) {
        presenter.httpRequest(RetrofitHelper.instance.getServer().smsCheck(req), { userInfo: UserInfo ->
            val localUserInfo = SPUtils.getUserInfo()
            localUserInfo.mobile = req.mobile
            SPUtils.saveUserInfo(localUserInfo)
            callback()
            // Runs after callback, so onNext executes while the dialog is still showing.
            bindPhoneDialog?.dismiss()
        }, {
            it?.let { presenter.toast(it.message) }
            // Re-enables commit, which the click disabled to block duplicate submissions while the
            // check was in flight.
            bindPhoneDialog?.findViewById<Button>(R.id.commit)?.isEnabled = true
        })
    }
}

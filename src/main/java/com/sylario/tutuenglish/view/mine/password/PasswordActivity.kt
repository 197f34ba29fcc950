/*
 * Collects a phone number and asks the presenter to make a verification code available for it,
 * then opens the verification-code screen with that number and a type. The "title" extra labels
 * the screen and also picks the type: 4 when it equals the fixed title text compared in the click
 * handler, otherwise 2. The Next button is enabled only while the trimmed field is non-empty. The
 * presenter answers through smsSendSuccess or smsSendError.
 */
package com.sylario.tutuenglish.view.mine.password

import android.app.Activity
import android.graphics.Color
import android.text.Editable
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.mine.SmsSendReq
import com.sylario.tutuenglish.listener.TextWatcherAdapter
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.view.mine.verificationCode.VerificationCodeActivity
import com.sylario.tutuenglish.widgets.TitleBar
import com.githang.statusbar.StatusBarCompat
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class PasswordActivity : BaseActivity<PasswordContract.View, PasswordPresenter>(), PasswordContract.View {

    override var mPresenter: PasswordPresenter = PasswordPresenter()

    /**
     * Assigned in initData and read by the Next handler and smsSendSuccess; being lateinit, any
     * read before that assignment throws.
     */
    lateinit var mTitle: String

    override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
        setupOnTextChanged()
    }

    override fun initListener() {
        find<TitleBar>(R.id.title_bar).leftTv.onClick { finish() }

        find<ImageView>(R.id.iv_clear).onClick {
            find<EditText>(R.id.et_phone).setText("")
        }

        find<Button>(R.id.btn_next).onClick {
            // The predicate trims spaces and control characters alike, the same rule the text
            // watcher uses to enable the button.
            val phone = find<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
            // The type chosen here must match the one sent in smsSendSuccess, because the
            // verification screen receives only the mobile and type.
            if (mTitle == "忘记密码") {
                val req = SmsSendReq(phone, 4)
                mPresenter.checkCodeAvailable(req)
            } else {
                val req = SmsSendReq(phone, 2)
                mPresenter.checkCodeAvailable(req)
            }
        }
    }

    override fun initData() {
        mTitle = intent.getStringExtra("title")
        find<TextView>(R.id.tv_title).text = mTitle

        // A stored mobile is prefilled with the cursor at its end, and Next is enabled directly so
        // a returning user can continue without typing.
        SPUtils.getUserInfo()?.let {
            val phone = it.mobile
            if (!StringUtils.isEmpty(phone)) {
                find<EditText>(R.id.et_phone).setText(phone)
                find<EditText>(R.id.et_phone).setSelection(phone.length)
                find<Button>(R.id.btn_next).isEnabled = true
            }
        }
    }

    override fun layoutResID(): Int {
        return R.layout.activity_password
    }

    private fun setupOnTextChanged() {
        find<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                val phone = s.toString().trim { it <= ' ' }
                // For example, "  " trims to "" and keeps Next disabled, while " 138 " trims to
                // "138" and enables it.
                find<Button>(R.id.btn_next).isEnabled = !StringUtils.isEmpty(phone)
            }
        })
    }

    /**
     * Reached both after a real send and when the presenter reuses a recent code; finish removes
     * this screen, so back navigation skips it.
     */
    override fun smsSendSuccess(phone: String) {
        if (mTitle == "忘记密码") {
            startActivity<VerificationCodeActivity>("mobile" to phone, "type" to 4)
        } else {
            startActivity<VerificationCodeActivity>("mobile" to phone, "type" to 2)
        }
        finish()
    }

    override fun smsSendError(message: String?) {
        // Clears the loading state; with a null message no toast is shown and the button is left
        // as it was.
        showLoadSuccess()
        if (message != null) {
            toast(message)
            find<Button>(R.id.btn_next).isEnabled = true
        }
    }
}

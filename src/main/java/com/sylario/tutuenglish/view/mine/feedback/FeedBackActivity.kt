/*
 * Collects feedback text and an optional phone number, enables the submit button only while the
 * inputs pass a length check, and hands a FeedBackReq to FeedBackPresenter. initData prefills the
 * phone field from the stored user info, and the two text watchers recompute the button state on
 * every edit. A throttled submit falls back to the stored mobile when the phone field is blank.
 * The presenter reports back through showSuccess, which closes the screen.
 */
package com.sylario.tutuenglish.view.mine.feedback

import android.app.Activity
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils

import com.blankj.utilcode.util.ToastUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.mine.FeedBackReq
import com.sylario.tutuenglish.data.mine.UserInfo
import com.sylario.tutuenglish.listener.TextWatcherAdapter
import com.sylario.tutuenglish.util.app.SPUtils
import com.githang.statusbar.StatusBarCompat
import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_feed_back.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class FeedBackActivity : BaseActivity<FeedBackContract.View, FeedBackPresenter>(), FeedBackContract.View {
    override var mPresenter = FeedBackPresenter()
    /**
     * Assigned in initData and not read again in this class, because submit loads its own fresh
     * copy of the user info.
     */
    private lateinit var userInfo: UserInfo

    override fun layoutResID() = R.layout.activity_feed_back

    override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
    }

    override fun initData() {
        userInfo = SPUtils.getUserInfo()
        if (!TextUtils.isEmpty(userInfo.mobile)) {
            et_phone.setText(userInfo.mobile)
        } else {
            log("手机号是空")
        }
    }

    override fun initListener() {
        tb.leftTv.onClick { finish() }
        // throttleFirst drops further clicks for one second after the first, so a double tap sends
        // one request.
        RxView.clicks(btn_submit).throttleFirst(1, TimeUnit.SECONDS).subscribe { submit() }
        et_feedback_content.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                val content = s.toString().trim { it <= ' ' }
                // The remaining count uses the trimmed length, so "abc  " shows 200 - 3 = 197.
                tv_count.text = "剩余可输入${200 - content.length}个字符"
                // Submit needs content plus either no phone number or one longer than 10 characters
                btn_submit.isEnabled = !TextUtils.isEmpty(content) && (et_phone.text.length > 10 || et_phone.text.isEmpty())
            }
        })
        et_phone.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                val phone = s.toString().trim { it <= ' ' }
                // Unlike the content watcher, this checks the raw feedback text, so
                // whitespace-only content enables the button here; submit then blocks it with a
                // toast.
                btn_submit.isEnabled = !TextUtils.isEmpty(et_feedback_content.text) && (phone.length > 10 || phone.isEmpty())
            }
        })
    }

    override fun showSuccess() {
        ToastUtils.showLong("反馈成功")
        finish()
    }

    private fun submit() {
        val content = et_feedback_content.text.toString().trim { it <= ' ' }
        var phone = et_phone.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(phone)) {
            val userInfo = SPUtils.getUserInfo()
            phone = userInfo.mobile ?: ""
        }
        when {
            TextUtils.isEmpty(content) -> ToastUtils.showShort("你还未填写意见哦")
            else -> {
                val req = FeedBackReq(content, phone)
                mPresenter.feedBack(req)
            }
        }
    }
}

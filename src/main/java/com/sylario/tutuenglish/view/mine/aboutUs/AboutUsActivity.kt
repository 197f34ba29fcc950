/*
 * Shows the about-us screen, colors the status bar, asks AboutUsPresenter for about-us data, and
 * wires the back button to finish() and three copy buttons to SystemUtil.copyText, each with its
 * own fixed string.
 */
package com.sylario.tutuenglish.view.mine.aboutUs

import android.app.Activity
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.util.SystemUtil
import com.githang.statusbar.StatusBarCompat
import kotlinx.android.synthetic.main.activity_about_us.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class AboutUsActivity : BaseActivity<AboutUsContract.View, AboutUsPresenter>(), AboutUsContract.View {

    override var mPresenter: AboutUsPresenter = AboutUsPresenter()

    override fun initView() {
        // The cast throws ClassCastException unless the inherited mContext is an Activity.
        StatusBarCompat.setStatusBarColor(mContext as Activity, -1)
    }

    override fun initData() {
        mPresenter.aboutUs()
    }

    override fun initListener() {
        //返回
        tb.leftTv.onClick {
            finish()
        }

        // Each button passes its literal unchanged on every tap, so changing a contact means
        // editing that string here.
        tv_copy_qr_code.onClick {
            SystemUtil.copyText(mContext, "example_wechat_01")
        }

        tv_copy_customer_code.onClick {
            SystemUtil.copyText(mContext, "example_service_02")
        }

        tv_copy_qq_code.onClick {
            SystemUtil.copyText(mContext, "10000001")
        }
    }

    override fun layoutResID(): Int {
        return R.layout.activity_about_us
    }
}

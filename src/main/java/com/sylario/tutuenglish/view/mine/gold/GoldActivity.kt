/*
 * Shows the user's gold count and a summary text, fetched in two steps: initData asks the
 * presenter for the count, and the summary request goes out only once showGold has received it.
 * Without network, fl shows the no-network state instead. A retry starts again from the count.
 */
package com.sylario.tutuenglish.view.mine.gold

import android.app.Activity
import android.graphics.Color
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.util.app.CommonUtils
import com.githang.statusbar.StatusBarCompat
import kotlinx.android.synthetic.main.activity_gold.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class GoldActivity : BaseActivity<GoldContract.View, GoldPresenter>(), GoldContract.View {

    override var mPresenter = GoldPresenter()

    override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
        rootErrorView = fl
    }

    override fun initData() {
        if (CommonUtils.isNetworkConnected(mContext)) {
            mPresenter.getGold()
        } else {
            showNoNetworkFailed(fl)
        }
    }

    override fun initListener() {
        /** 左上点击返回 **/
        tb.leftTv.onClick {
            finish()
        }
    }

    override fun showGold(count: Int) {
        //拿到谷子数量之后再请求谷子概要
        mPresenter.getGoldSummary()
        // The count is written as plain digits, so 25 becomes "25".
        tv_time.text = count.toString()
    }


    override fun showGoldSummary(str: String) {
        tv_gold_summary.text = str
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        // Retry only asks for the count again, and the summary follows through showGold as on the
        // first load.
        mPresenter.getGold()
    }


    override fun layoutResID(): Int {
        return R.layout.activity_gold
    }
}

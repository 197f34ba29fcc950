/*
 * Shows the outcome of a membership payment or code activation, using a PayResult and an exchange
 * flag from the launching intent. On success it asks PayResultPresenter for advertisements, fills
 * the summary text and price lines, and draws the banner when showAdvertisement is called back. On
 * failure it switches to the fail layout.
 */
package com.sylario.tutuenglish.view.pay.payResult

import android.graphics.Color
import android.view.View

import com.bumptech.glide.Glide
import com.sylario.common_library.utils.ActivityManager
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.course.Advertisement
import com.sylario.tutuenglish.data.event.BottomTabEvent
import com.sylario.tutuenglish.data.pay.PayResult
import com.sylario.tutuenglish.util.DateUtils
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.view.pay.member.MemberActivity
import com.githang.statusbar.StatusBarCompat

import kotlinx.android.synthetic.main.activity_pay_result.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class PayResultActivity : BaseActivity<PayResultContract.View, PayResultPresenter>(),
    PayResultContract.View {
    override var mPresenter: PayResultPresenter = PayResultPresenter()
    override fun layoutResID() = R.layout.activity_pay_result
    override fun initView() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
    }

    override fun initData() {
        // The intent must carry a "payResult" extra, or the non-null cast throws; a missing
        // "isExchange" extra means false, the purchase path.
        val payResult = intent.getSerializableExtra("payResult") as PayResult
        val isExchange = intent.getBooleanExtra("isExchange", false)
        if (payResult.success) {
            // The request is asynchronous, so the banner appears only if showAdvertisement later
            // receives a non-empty list.
            if (isExchange) {
                mPresenter.getAdvertisement("vip_result")
            } else {
                mPresenter.getAdvertisement("vip_buy_result")
            }
            ll_success.visibility = View.VISIBLE
            cl_fail.visibility = View.GONE
            // Activation by exchange has no price, so the divider, labels and amount rows are
            // hidden and the tip names only the package.
            if (isExchange) {
                view10.visibility = View.GONE
                textView27.visibility = View.GONE
                textView28.visibility = View.GONE
                textView29.visibility = View.GONE
                tv_total.visibility = View.GONE
                tv_preferential.visibility = View.GONE
                tv_actual.visibility = View.GONE
                tv_pay_success_tips.text = "本次激活" + payResult.name
            } else {
                tv_pay_success_tips.text =
                        String.format("本次共消费%s元", CommonUtils.toMoneyFloat(payResult.orderAmount.toString()))
                tv_total.text = String.format("￥ %s", CommonUtils.toMoneyFloat(payResult.orgAmt.toString()))
                // Discount is orgAmt minus orderAmount, keeping any fractional part of
                // orderAmount.
                tv_preferential.text = String.format(
                    "-￥ %s",
                    CommonUtils.toMoneyFloat((payResult.orgAmt - payResult.orderAmount).toString())
                )
                tv_actual.text = String.format("￥ %s", CommonUtils.toMoneyFloat(payResult.orderAmount.toString()))
            }


            val strStart = DateUtils.stampToDate(payResult.startTime, "yyyy-MM-dd")
            // The end date is built from endTime, truncated to Int, together with the already
            // formatted start string, so both dates share the yyyy-MM-dd format.
            val strEnd = DateUtils.addDayToDate(payResult.endTime.toInt(), strStart, "yyyy-MM-dd")
            // Any type code outside 0 to 9 gives an empty label, leaving the payment method line
            // blank.
            val payType = when (payResult.type) {
                0 -> "后台添加"
                1 -> "微信"
                2 -> "支付宝"
                3 -> "苹果内购"
                4 -> "兑换码兑换"
                5 -> "OPPO内购"
                6 -> "H5激活"
                7 -> "课程购买页激活"
                8 -> "VIVO内购"
                9 -> "华为内购"
                else -> ""
            }
            tv_content.text = String.format(
                "支付时间：%s\n" +
                        "套餐名称：%s\n" +
                        "生效日期：%s\n" +
                        "支付方式：%s",
                DateUtils.stampToDate(payResult.payTime, "yyyy-MM-dd HH:mm:ss"),
                payResult.name,
                "$strStart 至 $strEnd",
                payType
            )
        } else {
            // No advertisement is requested on this path.
            sv_success.visibility = View.GONE
            cl_fail.visibility = View.VISIBLE
        }
    }

    override fun initListener() {
        title_bar.leftTv.onClick {
            finish()
        }
        // Closing MemberActivity as well as this screen takes the user out of both the membership
        // and result screens after the tab event is posted.
        start_learn.onClick {
            EventBus.getDefault().post(BottomTabEvent(2))
            ActivityManager.closeActivity(MemberActivity::class.java)
            finish()
        }
    }

    override fun showAdvertisement(advertisements: ArrayList<Advertisement>) {
        // Only the first advertisement is used, and an empty list leaves banner_parent as the
        // layout set it; a failed image load shows ic_banner_error.
        if (advertisements.isNotEmpty()) {
            banner_parent.visibility = View.VISIBLE
            Glide.with(mContext).load(advertisements[0].showPictureUrl)
                .error(R.drawable.ic_banner_error)
                .into(banner)
            banner.onClick {
                CommonUtils.bannerGoTO(advertisements[0].linkItem, mContext)
            }
        }
    }
}

/*
 * Shows one purchased course order: a status badge, one row per course, the order and payment
 * lines, a price breakdown, a banner, and contact and help actions. initView reads the Course from
 * the intent into mCourse, and both initData and the listeners read that field, so initView must
 * run before them. The status comes from package items with formatted date strings when usable
 * ones exist, and otherwise from the course's own millisecond timestamps. initListener adds a
 * title bar that turns opaque on scroll, a copy-and-open-chat dialog that is built once and then
 * reused, a help page and a start-learning action.
 */
package com.sylario.tutuenglish.view.course.buycoursedetail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.sylario.common_library.utils.ActivityManager
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.course.Course
import com.sylario.tutuenglish.data.event.BottomTabEvent
import com.sylario.tutuenglish.util.DateUtils
import com.sylario.tutuenglish.util.SystemUtil
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.view.course.buycourse.BuyCourseActivity
import com.sylario.tutuenglish.view.course.h5.H5Activity
import com.sylario.tutuenglish.widgets.TitleBar
import com.githang.statusbar.StatusBarCompat
import com.melririx.dialog_factory.DialogFactory
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onScrollChange
import org.jetbrains.anko.startActivity
import java.text.ParseException
import java.text.SimpleDateFormat

class BuyCourseDetailActivity : BaseActivity<BuyCourseDetailContract.View, BuyCourseDetailPresenter>(), BuyCourseDetailContract.View {
    // validity span in years above which the expiry is shown as permanent
    private val maxTime = 80
    override var mPresenter: BuyCourseDetailPresenter = BuyCourseDetailPresenter()
    /**
     * Holds the order for the screen's whole life. Reading it before initView assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mCourse: Course
    override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, ContextCompat.getColor(mContext, R.color.color_FCBB15))
        // The cast is to a non-null Course, so a missing "course" extra throws here.
        mCourse = intent.getSerializableExtra("course") as Course
    }

    /**
     * Stays null until the first copy click builds the dialog; later clicks show the same instance
     * again.
     */
    var factory: DialogFactory? = null
    @SuppressLint("SimpleDateFormat")
    @Throws(ParseException::class)
    override fun initData() {
        findViewById<TextView>(R.id.textView20).text = String.format("添加班主任微信号 %s", mCourse.chatNo)
        val start = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val cur = System.currentTimeMillis()
        // Only items not opened outside the package decide the status, and the code treats the
        // first one's beginAt and the last one's endAt as the whole span, so the list's order sets
        // that span.
        val pkgOrderCourseList = mCourse.pkgOrderCourse.filter { !it.isHasOrdered }
        if (pkgOrderCourseList.isNotEmpty() && pkgOrderCourseList.first().beginAt != null && pkgOrderCourseList.last().endAt != null) {
            if (cur < start.parse(pkgOrderCourseList.first().beginAt).time) {
                findViewById<TextView>(R.id.tv_status).text = "未开课"
                findViewById<ImageView>(R.id.imageView10).setImageResource(R.mipmap.course_unstart)
            } else {
                if (cur > start.parse(pkgOrderCourseList.last().endAt).time) {
                    findViewById<TextView>(R.id.tv_status).text = "已结课"
                    findViewById<ImageView>(R.id.imageView10).setImageResource(R.mipmap.course_finish)
                } else {
                    findViewById<TextView>(R.id.tv_status).text = "学习中"
                    findViewById<ImageView>(R.id.imageView10).setImageResource(R.mipmap.course_learing)
                }
            }
            // Rows are built for every package item, including ones opened outside the package,
            // which get a suffix on their name.
            for (c in mCourse.pkgOrderCourse) {
                // Passing the parent supplies layout params, and attachToRoot false means the row
                // is added by hand below.
                val course = layoutInflater.inflate(R.layout.item_course_buy_one, findViewById(R.id.ll), false)
                Glide.with(mContext).load(c.icon)
                        .error(R.drawable.ic_course_error)
                        .into(course.findViewById<ImageView>(R.id.imageView11))
                course.findViewById<TextView>(R.id.name).text = "${c.bookName}${if(c.isHasOrdered)"（套餐外开通）" else ""}"
                if (c.beginAt != null && c.endAt != null) {
                    // Dropping the last three characters removes the seconds. Years are compared
                    // by the first four characters: an end year 81 years after the start year
                    // gives 81 > 80, which shows "永久", while exactly 80 shows the date.
                    course.findViewById<TextView>(R.id.time).text = "开课时间:" + c.beginAt.substring(0, c.beginAt.length - 3) + '\n'.toString() + "过期时间:" + (if ((c.endAt.substring(0, 4).toInt() - c.beginAt.substring(0, 4).toInt()) > maxTime) "永久" else c.endAt.substring(0, c.endAt.length - 3))
                }
                //填充item
                findViewById<LinearLayout>(R.id.ll).addView(course)
            }

        } else {
            // Fallback when there are no unordered package items or their dates are null. Here
            // beginAt and endAt are millisecond strings, and toLong throws NumberFormatException
            // on anything else.
            if (mCourse.beginAt != null && mCourse.endAt != null) {
                if (cur < mCourse.beginAt.toLong()) {
                    findViewById<TextView>(R.id.tv_status).text = "未开课"
                    findViewById<ImageView>(R.id.imageView10).setImageResource(R.mipmap.course_unstart)
                } else {
                    if (cur > mCourse.endAt.toLong()) {
                        findViewById<TextView>(R.id.tv_status).text = "已结课"
                        findViewById<ImageView>(R.id.imageView10).setImageResource(R.mipmap.course_finish)
                    } else {
                        findViewById<TextView>(R.id.tv_status).text = "学习中"
                        findViewById<ImageView>(R.id.imageView10).setImageResource(R.mipmap.course_learing)
                    }
                }

                val course = layoutInflater.inflate(R.layout.item_course_buy_one, findViewById(R.id.ll), false)
                Glide.with(mContext).load(mCourse.icon)
                        .error(R.drawable.ic_course_error)
                        .into(course.findViewById<ImageView>(R.id.imageView11))
                course.findViewById<TextView>(R.id.name).text = mCourse.bookName
                // The limit is computed in Long because maxTime is widened first: 80 × 365 ×
                // 86,400,000 = 2,522,880,000,000 ms, which would overflow Int. Leap days are
                // ignored.
                course.findViewById<TextView>(R.id.time).text = String.format("开课时间：%s\n过期时间：%s",
                        DateUtils.stampToDate(mCourse.beginAt, "yyyy-MM-dd HH:mm"),
                        if (mCourse.endAt.toLong() - mCourse.beginAt.toLong() > maxTime.toLong() * 365 * 24 * 60 * 60 * 1000) "永久" else DateUtils.stampToDate(mCourse.endAt, "yyyy-MM-dd HH:mm"))
                //填充item
                findViewById<LinearLayout>(R.id.ll).addView(course)
            }
        }

        // The time label reads "兑换时间" when buyType contains "兑换", and "支付时间" otherwise, including
        // when buyType is null.
        findViewById<TextView>(R.id.tv_content).text = String.format("订单编号：%s\n${if (mCourse.buyType != null && (mCourse.buyType.contains("兑换"))) "兑换" else "支付"}时间：%s\n支付方式：%s",
                mCourse.orderNo,
                DateUtils.stampToDate(mCourse.buyAt, "yyyy-MM-dd HH:mm:ss"),
                mCourse.buyType
        )

        // Only the RelativeLayout variant of the contact block is used on this screen.
        findViewById<ConstraintLayout>(R.id.contact_cl).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.contact_rl).visibility = View.VISIBLE

        // Orders that are redeemed, from the sign-up tool or bought by H5 hide the price block.
        // Like the check above, a null buyType falls back to the paid case.
        if (mCourse.buyType != null && (mCourse.buyType.contains("兑换") || mCourse.buyType.contains("报名工具") || mCourse.buyType.contains("H5购买"))) {
            findViewById<ConstraintLayout>(R.id.pay_info).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.pay_info).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_total).text = String.format(
                    "￥ %s",
                    CommonUtils.toMoneyFloat(mCourse.orgAmt.toString())
            )
            // Amounts are in cents. The shown discount leaves out priceOff, which has its own row:
            // orgAmt 10000, orderAmount 7000 and priceOff 1000 give 2000 here.
            findViewById<TextView>(R.id.tv_preferential).text = String.format("-￥ %s",
                    CommonUtils.toMoneyFloat((mCourse.orgAmt - mCourse.orderAmount - mCourse.priceOff).toString()))
            findViewById<TextView>(R.id.tv_actual).text = String.format("￥ %s",
                    CommonUtils.toMoneyFloat(mCourse.orderAmount.toString()))
            // When priceOff is zero, the save label and value keep whatever visibility the layout
            // gives them.
            if (mCourse.priceOff != 0) {
                findViewById<TextView>(R.id.textView30).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_save).visibility = View.VISIBLE
                // Cents become yuan with two decimals, so priceOff 1500 shows "-￥ 15.00".
                findViewById<TextView>(R.id.tv_save).text = "-￥ " + String.format("%.02f", mCourse.priceOff.toFloat() / 100)
            }
        }

        //填充banner
        Glide.with(this).load(mCourse.iconClass)
                .error(R.drawable.ic_banner_error)
                .into(findViewById<ImageView>(R.id.banner))

        // Where the banner leads is decided entirely by bannerGoTO from linkClass.
        findViewById<ImageView>(R.id.banner).onClick { CommonUtils.bannerGoTO(mCourse.linkClass,mContext) }

    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.title_bar).leftTv.onClick { finish() }

        // The bar turns opaque once the scroll offset reaches constraintLayout2's bottom minus the
        // title bar's bottom. For example, 600 − 150 means it changes at 450 px and turns back
        // below that.
        findViewById<ScrollView>(R.id.scroll).onScrollChange { _, _, scrollY, _, _ ->
            if (scrollY >= findViewById<ConstraintLayout>(R.id.constraintLayout2).bottom - findViewById<TitleBar>(R.id.title_bar).bottom) {
                findViewById<TitleBar>(R.id.title_bar).setBackgroundResource(R.color.color_FCBB15)
            } else {
                findViewById<TitleBar>(R.id.title_bar).setBackgroundResource(R.color.transparent)
            }
        }

        // The chat number is copied and the toast shown on every click, before the dialog appears.
        findViewById<Button>(R.id.btn_copy).onClick {
            SystemUtil.copyText(mContext, mCourse.chatNo)
            ToastUtils.showShort("复制成功")
            // The dialog view and its click handlers are built only on the first click.
            if (factory == null) {
                val view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_copy_wx, null)
                view.findViewById<TextView>(R.id.rtv_cancel).onClick {
                    // factory is assigned further down before show is called, so these buttons are
                    // only reachable once it is non-null.
                    factory!!.dismiss()
                }

                view.findViewById<TextView>(R.id.rtv_open).onClick {
                    mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")))
                    factory!!.dismiss()
                }
                factory = DialogFactory.Builder(mContext).setContentView(view)
                        .setLayoutParams(270, 120)
                        .create()
                factory!!.show()
            } else {
                factory!!.show()
            }
        }

        findViewById<TextView>(R.id.tv_help).onClick {
            // Opens the help page in H5Activity, passing the address under the "url" extra.
            startActivity<H5Activity>("url" to "http://act.test.example/act/#/open2")

        }

        findViewById<TextView>(R.id.start_learn).onClick {
            // Posts a BottomTabEvent carrying 1, closes BuyCourseActivity through ActivityManager,
            // then finishes this screen.
            EventBus.getDefault().post(BottomTabEvent(1))
            ActivityManager.closeActivity(BuyCourseActivity::class.java)
            finish()
        }

    }

    /**
     * BaseActivity inflates this layout, and every findViewById above looks up ids inside it.
     */
    override fun layoutResID(): Int {
        return R.layout.activity_course_detail
    }

}

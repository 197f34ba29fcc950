/*
 * Shows the outcome of a course purchase using extras passed in the intent, and the "isSuccess"
 * flag picks between the success scroll view and the failure layout. On success, initData asks the
 * presenter to refresh courses and posts on EventBus. It then inflates one item row per course
 * from the serializable "courseList" extra. The first course in that list decides the time label,
 * the row format for every row, and whether the price breakdown is shown. Prices arrive as integer
 * cents ("oriPrice", "salePrice") and as a float in yuan ("finalPrice").
 */
package com.sylario.tutuenglish.view.pay.coursePayResult

import android.app.Activity
import android.graphics.Color
import android.view.View

import com.bumptech.glide.Glide
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.course.Course
import com.sylario.tutuenglish.data.event.BottomTabEvent
import com.sylario.tutuenglish.util.DateUtils
import com.sylario.tutuenglish.util.app.CommonUtils
import com.githang.statusbar.StatusBarCompat

import kotlinx.android.synthetic.main.activity_course_pay_result.*
import kotlinx.android.synthetic.main.item_pay_result.view.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class CoursePayResultActivity : BaseActivity<CoursePayResultContract.View, CoursePayResultPresenter>(), CoursePayResultContract.View {
    override var mPresenter = CoursePayResultPresenter()

    private var mIsSuccess = false
    private var mCourseList: List<Course>? = null

    override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
    }

    //<editor-fold desc="initData">
    override fun initData() {
        // Defaults to false, so a missing extra shows the failure layout.
        mIsSuccess = intent.getBooleanExtra("isSuccess", false)
        if (mIsSuccess) {
            mPresenter.refreshSystemCourse()
            EventBus.getDefault().post("book")
            // The list must hold at least one course, because index 0 is read below for the time
            // label and payType.
            mCourseList = intent.getSerializableExtra("courseList") as ArrayList<Course>
            sv_success.visibility = View.VISIBLE
            cl_fail.visibility = View.GONE
            // payType 4 switches the label between redemption time and payment time; buyAt is
            // formatted down to seconds.
            tv_content.text = if (mCourseList!![0].payType == 4) "兑换时间：${DateUtils.stampToDate(mCourseList!![0].buyAt, "yyyy-MM-dd HH:mm:ss")}" else "支付时间：${DateUtils.stampToDate(mCourseList!![0].buyAt, "yyyy-MM-dd HH:mm:ss")}"
            mCourseList!!.forEach {
                val view = layoutInflater.inflate(R.layout.item_pay_result, ll, false)
                // Every row uses the first course's payType to pick its format, not its own
                // course's payType.
                view.content.text = if (mCourseList!![0].payType == 4) {
                    "订单编号：${it.orderNo}\n" +
                            "课程名称：${"${it.bookName}${if (it.isHasOrdered) "（套餐外开通）" else ""}"}\n" +
                            "开课时间：${DateUtils.stampToDate(it.beginAt, "yyyy-MM-dd HH:mm")}\n" +
                            "过期时间：${if (it.endAt.toLong() - it.beginAt.toLong() > maxTime.toLong() * 365 * 24 * 60 * 60 * 1000)
                                "永久" else DateUtils.stampToDate(it.endAt, "yyyy-MM-dd HH:mm")}"
                } else {
                    "课程名称：${"${it.bookName}${if (it.isHasOrdered) "（套餐外开通）" else ""}"}\n" +
                            "开课时间：${it.beginAt.substring(0, it.beginAt.length - 3)}\n" +
                            "过期时间：${if (it.endAt.substring(0, 4).toInt() - it.beginAt.substring(0, 4).toInt() > maxTime)
                                "永久" else it.endAt.substring(0, it.endAt.length - 3)}"
                }
                ll.addView(view)
            }
            contact_rl.visibility = View.VISIBLE
            if (mCourseList!![0].payType == 4) {
                line.visibility = View.GONE
                pay_info.visibility = View.GONE
                tv_money.visibility = View.GONE
            } else {
                tv_money.visibility = View.VISIBLE
                pay_info.visibility = View.VISIBLE
                tv_money.text = "本次共消费${String.format("%.02f", intent.getFloatExtra("finalPrice", 0f))}元"
                // oriPrice is in cents, so 9900 becomes "￥ 99.00".
                tv_total.text = String.format("￥ %s", String.format("%.02f", intent.getIntExtra("oriPrice", 0).toFloat() / 100))
                tv_preferential.text = String.format("-￥ %s", String.format("%.02f", (intent.getIntExtra("oriPrice", 0) - intent.getIntExtra("salePrice", 0)).toFloat() / 100))
                // This is the discount beyond the sale price, in yuan. For example, salePrice 8000
                // and finalPrice 75.0 give 5.0, shown as "-￥ 5.00". The rows are only made visible
                // when the difference is nonzero.
                val b = intent.getIntExtra("salePrice", 0).toFloat() / 100 - intent.getFloatExtra("finalPrice", 0f)
                if (b != 0f) {
                    textView30.visibility = View.VISIBLE
                    tv_save.visibility = View.VISIBLE
                    tv_save.text = "-￥ ${String.format("%.02f", b)}"
                }
                tv_actual.text = String.format("￥ %s", String.format("%.02f", intent.getFloatExtra("finalPrice", 0f)))
            }
            // The banner image and its click target both come from the first course not flagged
            // isHasOrdered; first throws if every course is flagged.
            Glide.with(this).load(mCourseList!!.first { !it.isHasOrdered }.iconClass).error(R.drawable.ic_banner_error).into(img)

            img.onClick {
                CommonUtils.bannerGoTO(mCourseList!!.first { !it.isHasOrdered }.linkClass, mContext)
            }

        } else {
            sv_success.visibility = View.GONE
            cl_fail.visibility = View.VISIBLE
        }
    }

    // Validity spans longer than this many years are shown as permanent
    private val maxTime = 80
    //</editor-fold>

    override fun initListener() {
        title_bar.leftTv.onClick {
            finish()
        }
        start_learn.onClick {
            EventBus.getDefault().post(BottomTabEvent(1))
            finish()
        }
    }

    override fun layoutResID(): Int {
        return R.layout.activity_course_pay_result
    }
}

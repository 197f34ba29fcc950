/*
 * Shows a checkout screen for either one course or a package of course entries, sends an order for
 * the chosen payment channel and reacts to the payment outcome. initData reads the intent extras:
 * with pkgId 0 it renders the passed Course directly and mData stays null; otherwise it asks the
 * presenter, and showCourseDetail stores the returned CourseDetail in mData. A pay tap runs
 * createOrder, which builds an OrderCreateReq and hands it to the presenter; the pay* view methods
 * then pass the returned order info to PayUtils. Outcomes arrive through the PayResultListener
 * methods, registered in initView and removed in onDestroy, and whether mData is null decides
 * where every price comes from.
 */
package com.sylario.tutuenglish.view.pay.courseOrder

import android.app.Activity
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.Glide
import com.sylario.tutuenglish.BuildConfig
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.base.MyUtils
import com.sylario.tutuenglish.data.course.Course
import com.sylario.tutuenglish.data.course.CourseDetail
import com.sylario.tutuenglish.data.course.RefreshCourseUnit
import com.sylario.tutuenglish.data.pay.HuaWeiOrderInfo
import com.sylario.tutuenglish.data.pay.OppoOrderInfo
import com.sylario.tutuenglish.data.pay.OrderCreateReq
import com.sylario.tutuenglish.data.pay.VivoOrderInfo
import com.sylario.tutuenglish.data.pay.WXOrderInfo
import com.sylario.tutuenglish.data.pay.ZhiFuBaoOrderInfo
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.pay.PayListenerUtils
import com.sylario.tutuenglish.util.pay.PayResultListener
import com.sylario.tutuenglish.util.pay.PayUtils
import com.sylario.tutuenglish.view.mine.contactUs.ContactUsActivity
import com.sylario.tutuenglish.view.pay.coursePayResult.CoursePayResultActivity
import com.githang.statusbar.StatusBarCompat
import com.jakewharton.rxbinding2.view.RxView

import java.util.NoSuchElementException
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.activity_course_order.*
import kotlinx.android.synthetic.main.item_course_buy_one.view.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class CourseOrderActivity : BaseActivity<CourseOrderContract.View, CourseOrderPresenter>(),CourseOrderContract.View,PayResultListener {
    override var mPresenter: CourseOrderPresenter = CourseOrderPresenter()

    private var buyPageId: Int = 0
    private var mData: CourseDetail? = null
    private lateinit var mCourse: Course
    private var pkgId: Int = 0
    /**
     * Payment code sent with the order: 1 and 2 come from the WeChat and Alipay rows, while
     * createOrder overwrites it with 5, 8 or 9 on the oppo, vivo and huawei flavors.
     */
    private var mPayType = 1
    /**
     * Shared by onPayError and cancelPay; each assignment replaces the previous dialog, and the
     * button handlers dismiss whichever one was shown last.
     */
    private lateinit var dialog: AlertDialog
    private var isSysContinue = false
    override fun initView() {
        PayListenerUtils.getInstance().addListener(this)
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
        // On these flavors createOrder ignores the user's choice, so the WeChat/Alipay chooser is
        // hidden.
        if (BuildConfig.FLAVOR == "oppo" || BuildConfig.FLAVOR =="vivo" || BuildConfig.FLAVOR =="huawei"){
            cl_pay_type.visibility = View.GONE
        }

        // OR-ing keeps the existing paint flags and only adds the strike-through.
        tv_old_price.paintFlags = tv_old_price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    override fun initData() {
        CommonUtils.buryCommonEvent(mContext,"ClassDetails_ClassPurchase_Page_View")
        buyPageId = intent.getIntExtra("buyPageId", 0)
        pkgId=intent.getIntExtra("pkgId",0)
        // The cast throws if the extra is missing, so every caller must pass a Course.
        mCourse = intent.getSerializableExtra("course") as Course
        isSysContinue = intent.getBooleanExtra("isSysContinue",false)
        if (mCourse.totalSaved==0f){
            save.text = ""
        }else{
            // Two decimals are shown, e.g. 12.5 becomes "12.50"; the text is cleared only when the
            // saving is exactly zero.
            save.text = "已购级别自动减" + String.format("%.02f", mCourse.totalSaved) + "元"
        }
        tv_course_name.text=if(mCourse.pkgDesc.isNullOrEmpty()) mCourse.bookName else mCourse.pkgDesc

        // Single-course path: everything is filled from mCourse and no presenter request is made.
        if (pkgId==0) {
            tv_exprieTime.text = "${mCourse.beginAt}开课"
            // Prices on Course are integer hundredths, so a salePrice of 2990 shows as "29.90".
            tv_money.text = String.format("%.02f", mCourse.salePrice.toFloat() / 100)//购课金额
            val course = mCourse
            val singleCourseView = layoutInflater.inflate(R.layout.item_course_buy_one, ll, false)
            Glide.with(mContext).load(course.icon).error(R.drawable.ic_course_error)
                .into(singleCourseView.iv_course)
            singleCourseView.findViewById<TextView>(R.id.name).text = course.bookName
            // Drops the last three characters of each time string; a string shorter than three
            // characters would throw.
            singleCourseView.findViewById<TextView>(R.id.time).text =
                "开课时间:${course.beginAt.substring(
                    0,
                    course.beginAt.length - 3
                )}\n过期时间:${course.endAt.substring(0, course.endAt.length - 3)}"
            ll.addView(singleCourseView)
            tv_now_price.text =
                String.format("%.02f", mCourse.salePrice.toFloat() / 100)
            tv_old_price.text = String.format("%.02f", mCourse.originalPrice.toFloat() / 100)
        }else{
            // The loading state stays until showCourseDetail calls showLoadSuccess.
            showLoading()
            if(isSysContinue){
                mPresenter.getSysContinueCourseDetail(buyPageId,pkgId)
            }else {
                mPresenter.getCourseDetail(buyPageId, pkgId)
            }
        }
    }

    override fun layoutResID(): Int = R.layout.activity_course_order
    override fun initListener() {
        title_bar.leftTv.onClick {
            cancelPay()
        }
        ll_wx.onClick {
            cb_wx.isChecked = true
            cb_zhifubao.isChecked = false
            mPayType = 1
        }
        ll_zhifubao.onClick {
            cb_wx.isChecked = false
            cb_zhifubao.isChecked = true
            mPayType = 2
        }
        // throttleFirst ignores further taps for two seconds, so a quick double tap creates only
        // one order.
        RxView.clicks(tv_sure_pay).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            showLoading()
            createOrder()
        }
        RxView.clicks(show_more).throttleFirst(1,TimeUnit.SECONDS).subscribe {
            // The expanded state is read back from the label text, so these strings must match the
            // ones set below exactly.
            if(more_tv.text.toString() == "展开更多级别"){
                more_tv.text = "隐藏更多级别"
                more_iv.setImageResource(R.mipmap.arrow_up_orange)
                // mData is set here because show_more only becomes visible inside
                // showCourseDetail, when there are more than two entries.
                showCourse(mData!!.coursePages.size)
            }else{
                more_tv.text = "展开更多级别"
                more_iv.setImageResource(R.mipmap.arrow_down_orange)
                showCourse(2)
            }

        }
    }

    override fun showCourseDetail(data: CourseDetail) {
        showLoadSuccess()
        mData = data
        // finalPrice is formatted as it is, while oriPrice below is divided by 100 first.
        tv_money.text = String.format("%.02f", mData!!.finalPrice)

        if(data.coursePages.size>2) show_more.visibility = View.VISIBLE
        // The start date is that of the first entry not yet ordered; when every entry is ordered,
        // or the list is empty, it stays unset.
        data.coursePages.firstOrNull { !it.isHasOrdered }?.let { tv_exprieTime.text = "${it.beginAt}开课" }
        showCourse(2)
        tv_now_price.text = String.format("%.02f", data.finalPrice)
        tv_old_price.text = String.format("%.02f", data.oriPrice.toFloat()/100)
    }

    private fun showCourse(show: Int) {
        if(ll.childCount >1){
            // Removes every child but the last one, from the back so that the remaining indices
            // stay valid; with 4 children, indices 2, 1 and 0 go and the old index 3 stays.
            for(i in ll.childCount -2 downTo 0){
                ll.removeView(ll.getChildAt(i))
            }
        }
        // Caps the count at the list size, e.g. show 2 with 5 entries draws 2, and a list of 1
        // draws 1.
        for (i in 0 until Math.min(show,mData!!.coursePages.size)) {
            val course = mData!!.coursePages[i]
            val singleCourseView = layoutInflater.inflate(R.layout.item_course_buy_one, ll, false)
            Glide.with(mContext).load(course.icon).error(R.drawable.ic_course_error)
                .into(singleCourseView.iv_course)
            // Entries already ordered get a suffix marking them as opened outside the package.
            singleCourseView.findViewById<TextView>(R.id.name).text = course.bookName + if(course.isHasOrdered) "（套餐外开通）" else ""
            // The first four characters of both times are parsed as integers; a difference of 80
            // or more shows the permanent label instead of an end time, and non-numeric characters
            // there would throw.
            singleCourseView.findViewById<TextView>(R.id.time).text =
                "开课时间:${course.beginAt.substring(0, course.beginAt.length - 3)}\n过期时间:${if (course.endAt.substring(0,4).toInt() - course.beginAt.substring(0,4).toInt()>=80) "永久" else course.endAt.substring(0, course.endAt.length - 3)}"
            // Inserting at index i places the entries in order ahead of the child kept by the
            // removal loop.
            ll.addView(singleCourseView, i)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        PayListenerUtils.getInstance().removeListener(this)
    }

    /**
     * The flavor wins over the user's choice, and mPayType is set before createOrderNext reads it
     * into the request.
     */
    private fun createOrder() {
        if (BuildConfig.FLAVOR == "oppo"){
            mPayType = 5
            oppoOrderCreate()
        }else if (BuildConfig.FLAVOR == "vivo"){
            mPayType = 8
            vivoOrderCreate()
        }else if(BuildConfig.FLAVOR == "huawei"){
            mPayType = 9
            huaWeiOrderCreate()
        }else{
            if (mPayType == 1) {
                wxOrderCreate()
            } else if (mPayType == 2) {
                zhiFuBaoOrderCreate()
            }
        }
    }

    private fun zhiFuBaoOrderCreate(){
        CommonUtils.buryCustomEvent(mContext,"ClassDetails_ClassPurchase_BuyType_Click", mapOf("type" to "支付宝"))
        mPresenter.createZhiFuBaoCourseOrder(createOrderNext())
    }

    private fun wxOrderCreate(){
        CommonUtils.buryCustomEvent(mContext,"ClassDetails_ClassPurchase_BuyType_Click", mapOf("type" to "微信"))
        mPresenter.createWxCourseOrder(createOrderNext())
    }

    private fun oppoOrderCreate(){
        CommonUtils.buryCustomEvent(mContext,"ClassDetails_ClassPurchase_BuyType_Click", mapOf("type" to "oppo"))
        mPresenter.createOppoCourseOrder(createOrderNext())
    }

    private fun vivoOrderCreate(){
        CommonUtils.buryCustomEvent(mContext,"ClassDetails_ClassPurchase_BuyType_Click", mapOf("type" to "vivo"))
        mPresenter.createVivoCourseOrder(createOrderNext())
    }

    private fun huaWeiOrderCreate(){
        CommonUtils.buryCustomEvent(mContext,"ClassDetails_ClassPurchase_BuyType_Click", mapOf("type" to "huawei"))
        mPresenter.createHuaWeiCourseOrder(createOrderNext())
    }

    /**
     * finalPrice becomes integer hundredths with roundToInt, so 29.9 turns into 2990 even if the
     * float product is 2989.9998. In the package path priceOff is mCourse.salePrice minus that
     * value, e.g. 5000 - 3990 = 1010. isSysContinue decides which id field gets pkgId.
     */
    private fun createOrderNext(): OrderCreateReq {
        val orderCreateReq = OrderCreateReq(mPayType)
        orderCreateReq.channel = MyUtils.getChannel()
        orderCreateReq.buyPageId = buyPageId
        orderCreateReq.channelKey = "buy_page"
        orderCreateReq.finalPrice = if(mData!=null) (mData!!.finalPrice*100).roundToInt() else mCourse.salePrice
        if(pkgId == 0){
            orderCreateReq.bookId = mCourse.bookId
            orderCreateReq.beginAt = mCourse.beginAt
            orderCreateReq.endAt = mCourse.endAt
        }else{
            orderCreateReq.priceOff = mCourse.salePrice - orderCreateReq.finalPrice
            if(isSysContinue) {
                orderCreateReq.buyPagePkgContId = pkgId
            }else{
                orderCreateReq.buyPagePkgId = pkgId
            }

            // The request carries every package entry, including ones already ordered.
            orderCreateReq.orderDTOs = mData!!.coursePages
        }
        return orderCreateReq
    }

    override fun payZhiFuBaoOrder(fuBaoOrderInfo: ZhiFuBaoOrderInfo) {
        showLoadSuccess()
        PayUtils.payByALI(mContext, fuBaoOrderInfo.payInfo)
    }

    override fun payWxOrder(wxOrderInfo: WXOrderInfo) {
        showLoadSuccess()
        PayUtils.payByWX(mContext, wxOrderInfo)
    }

    override fun payOppoOrder(data: OppoOrderInfo) {
        showLoadSuccess()
        // The package price is converted to hundredths with toInt, which truncates rather than
        // rounds.
        PayUtils.payByOppo(
            mContext, data, if (mData != null) (mData!!.finalPrice*100).toInt() else mCourse.salePrice,
            mCourse.bookName,this)
    }

    override fun payVivoOrder(data: VivoOrderInfo) {
        showLoadSuccess()
        PayUtils.payByVivo(mContext, data,this)
    }

    override fun payHuaWeiOrder(data: HuaWeiOrderInfo) {
        showLoadSuccess()
        PayUtils.payByHuaWei(mContext, data,this)
    }

    /**
     * Stamps each entry with the current time in milliseconds and the pay code, changing the
     * objects in place, then opens the result screen. finalPrice is passed in yuan on both paths,
     * while oriPrice and salePrice are passed unconverted.
     */
    override fun onPaySuccess() {
        val coursePages = mData?.coursePages ?: listOf(mCourse)
        coursePages.forEach {
            it.buyAt = System.currentTimeMillis().toString()
            it.buyType = mPayType.toString()
        }
        startActivity<CoursePayResultActivity>(
            "isSuccess" to true,
            "courseList" to coursePages,
            "finalPrice" to (if (mData != null) mData!!.finalPrice else mCourse.salePrice.toFloat()/100),
            "oriPrice" to (if (mData != null) mData!!.oriPrice else mCourse.originalPrice),
            "salePrice" to if (mData != null) mData!!.salePrice else mCourse.salePrice
        )
        // Posts RefreshCourseUnit so subscribers reload their course data before this screen
        // closes.
        EventBus.getDefault().post(RefreshCourseUnit())
        finish()
    }

    /**
     * The dialog cannot be cancelled, so only its two buttons close it; "continue" only dismisses
     * it, which leaves the user free to tap pay again.
     */
    override fun onPayError() {
        CommonUtils.buryCommonEvent(mContext,"ClassDetails_ClassPurchase_PayFailurePopup_View")
        val builder = AlertDialog.Builder(mContext, R.style.dialog)
        val view2 = layoutInflater.inflate(R.layout.dialog_pay_error, null)
        view2.findViewById<View>(R.id.tv1).onClick {
            CommonUtils.buryCustomEvent(mContext,"ClassDetails_ClassPurchase_PayFailureButton_Click", mapOf("type" to "继续支付"))
            dialog.dismiss()
        }
        view2.findViewById<View>(R.id.tv2).onClick {
            CommonUtils.buryCustomEvent(mContext,"ClassDetails_ClassPurchase_PayFailureButton_Click", mapOf("type" to "联系客服"))
            dialog.dismiss()
            startActivity<ContactUsActivity>("type" to 1)
        }
        dialog = builder.setView(view2)
            .setCancelable(false).show()
    }

    /**
     * Cancelling only shows a toast; the screen stays open for another attempt.
     */
    override fun onPayCancel() {
        toast("支付取消")
    }

    /**
     * Confirm keeps the user on the page, and only the cancel button finishes the activity.
     */
    private fun cancelPay() {
        CommonUtils.buryCommonEvent(mContext,"ClassDetails_ClassPurchase_ContinuePopup_View")
        val builder = AlertDialog.Builder(mContext, R.style.dialog)
        val view2 = layoutInflater.inflate(R.layout.dialog_pay_cancel, null)
        view2.findViewById<View>(R.id.confirm).onClick {
            CommonUtils.buryCommonEvent(mContext,"ClassDetails_ClassPurchase_ContinueButton_Click")
            dialog.dismiss()
        }
        view2.findViewById<View>(R.id.cancel).onClick {
            CommonUtils.buryCommonEvent(mContext,"ClassDetails_ClassPurchase_JumpOutButton_Click")
            dialog.dismiss()
            finish()
        }
        dialog = builder.setView(view2).show()
    }

    /**
     * super is not called, so the back key always opens the confirmation dialog and never closes
     * the screen directly.
     */
    override fun onBackPressed() {
        cancelPay()
    }
}

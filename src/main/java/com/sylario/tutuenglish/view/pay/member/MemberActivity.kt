/*
 * Runs the membership purchase screen, from loading the plans to handing the payment result to
 * PayResultActivity. The presenter answers getActivity with showMemberActList, which fills the
 * list with campaign rows and then requests the member levels; showUserLevelList appends those
 * rows and ends the loading state. A row click stores the chosen plan in the mActivityId, mItemId,
 * amount, name and time fields. The buy button turns those fields and mPayType into an
 * OrderCreateReq for the presenter, whose pay* callback starts PayUtils. PayListenerUtils then
 * reports the outcome back through onPaySuccess, onPayError or onPayCancel, which fill the shared
 * payResult.
 */
package com.sylario.tutuenglish.view.pay.member

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.pay.MemberAdapter
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.base.MyUtils
import com.sylario.tutuenglish.data.course.AdPopups
import com.sylario.tutuenglish.data.mine.UserInfo
import com.sylario.tutuenglish.data.pay.BaseMemberPay
import com.sylario.tutuenglish.data.pay.HuaWeiOrderInfo
import com.sylario.tutuenglish.data.pay.MemberAct
import com.sylario.tutuenglish.data.pay.MemberLevel
import com.sylario.tutuenglish.data.pay.OppoOrderInfo
import com.sylario.tutuenglish.data.pay.OrderCreateReq
import com.sylario.tutuenglish.data.pay.PayResult
import com.sylario.tutuenglish.data.pay.VivoOrderInfo
import com.sylario.tutuenglish.data.pay.WXOrderInfo
import com.sylario.tutuenglish.data.pay.ZhiFuBaoOrderInfo
import com.sylario.tutuenglish.util.DateUtils
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.util.pay.PayListenerUtils
import com.sylario.tutuenglish.util.pay.PayResultListener
import com.sylario.tutuenglish.util.pay.PayUtils
import com.sylario.tutuenglish.view.pay.payResult.PayResultActivity
import com.sylario.tutuenglish.view.pay.rechargeRecord.RechargeRecordActivity

import kotlinx.android.synthetic.main.activity_member.*
import kotlinx.android.synthetic.main.layout_dialog_main_ad.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor

/**
 *View 层 会员页
 */
class MemberActivity : BaseActivity<MemberContract.View, MemberPresenter>(), MemberContract.View , PayResultListener {

    override var mPresenter = MemberPresenter()

    //1 微信支付 2 支付宝支付 5 oppo 8 vivo 9 华为

    private var mPayType = 1

    //活动id
    private var mActivityId: Long? = null
    //会员类型/金额
    private var mItemId: Long? = null

    //原始金额
    private var mOrgMoney:Int = 0

    //订单金额
    private var mOrderAmount = 0

    //套餐名称
    private lateinit var name: String

    /**
     * Holds userInfo.exprieTime for a VIP, otherwise the current time in milliseconds, both as
     * strings; it is copied into payResult on success.
     */
    private lateinit var startTime: String

    /**
     * Holds the plan's length in days as a string, not an end date.
     */
    private lateinit var endTime: String

    /**
     * One instance is reused for every payment, so a failure overwrites only success and
     * orderAmount and keeps the other fields from an earlier success.
     */
    private val payResult = PayResult()

    private lateinit var mMemberAdapter: MemberAdapter

    private lateinit var userInfo: UserInfo

    /**
     * Caches the last ad dialog with its ad id so showAd can reshow it instead of inflating it
     * again.
     */
    private var adDialog:Dialog?=null
    private var adDialogId:Int?=null

    /**
     * Created with the activity, so posted ad callbacks run on the thread that built the activity;
     * onDestroy drops any that are still pending.
     */
    private val mHandler = Handler()
    override fun initView() {
        // Registration lets PayUtils' results reach onPaySuccess, onPayError and onPayCancel;
        // onDestroy removes it again.
        PayListenerUtils.getInstance().addListener(this)
        userInfo = SPUtils.getUserInfo()
        Glide.with(this).load(SPUtils.getUserInfo().icon).error(R.mipmap.ic_launcher_round).circleCrop().into(icon)
        //userLevel是1，所以出来的是普通用户，那么如果userLevel不为1是vip用户了
        if (userInfo.userLevel != 1){
            userType.text = "VIP用户"
            vip_icon.setImageResource(R.drawable.vip_icon_select)
            userType.textColor = Color.parseColor("#FF8A00")
            vipTime.text = DateUtils.stampToDate(userInfo.exprieTime,"yyyy-MM-dd")+" 到期"
        }else{
            userType.text = "普通用户"
            vip_icon.setImageResource(R.drawable.vip_icon_unselect)
            userType.textColor = Color.parseColor("#FFFFFF")
            vipTime.text = "暂未开通小学教材VIP"

        }
        // The plans scroll sideways, so vertical scrolling is switched off on a horizontal
        // LinearLayoutManager.
        val manager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv.layoutManager = manager
        // Starts empty; showMemberActList and showUserLevelList fill it once the presenter
        // answers.
        mMemberAdapter = MemberAdapter(listOf())
        rv.adapter = mMemberAdapter
        mMemberAdapter.bindToRecyclerView(rv)
        // 渠道为本构建固定的渠道名
        if ("offical" == "oppo") {
            // On a store build only that store's pay type is used, and hiding the WeChat and
            // Alipay rows keeps their click handlers from resetting mPayType to 1 or 2.
            mPayType = 5
            ll_wx.visibility = View.GONE
            ll_zhifubao.visibility = View.GONE
        } else if ("offical" == "vivo") {
            mPayType = 8
            ll_wx.visibility = View.GONE
            ll_zhifubao.visibility = View.GONE
        }else if ("offical" == "huawei"){
            mPayType = 9
            ll_wx.visibility = View.GONE
            ll_zhifubao.visibility = View.GONE
        }
    }

    override fun initData() {
        CommonUtils.buryCommonEvent(mContext, "OpenVIP_MyIntroduce_Page_View")
        mPresenter.getActivity()
        mPresenter.getAdPopups()
        // The loading state lasts through both requests, getActivity then getUserLevelList, and
        // ends in showUserLevelList.
        showLoading()
    }

    override fun initListener() {
        mMemberAdapter.setOnItemClickListener { _, _, position ->
            run {
                // index marks the highlighted plan, and notifyDataSetChanged redraws every row so
                // the old highlight is cleared.
                mMemberAdapter.index = position
                mMemberAdapter.notifyDataSetChanged()
                val item = mMemberAdapter.data[position]
                // Campaign rows carry their own campaign id; any other row is cast to MemberLevel
                // and sends no activityId.
                if (item is MemberAct) {
                    mActivityId = item.id
                    mItemId = item.itemId
                    mOrgMoney = item.orgAmount.toInt()
                    mOrderAmount = item.activeMoney
                    name = item.title
                    buy2.text = "开通$name"
                    // For example, a VIP whose expiry is stored in exprieTime keeps that value as
                    // the start, while an ordinary user starts now.
                    startTime = if (userInfo.userLevel != 1){
                        userInfo.exprieTime
                    }else{
                        System.currentTimeMillis().toString()
                    }
                    endTime = item.expireDays.toString()
                } else {
                    val item1 = mMemberAdapter.data[position] as MemberLevel
                    mActivityId = null
                    mItemId = item1.userLevel
                    mOrderAmount = item1.needMoney
                    mOrgMoney = item1.orgMoney
                    name = item1.levelName
                    buy2.text = "开通$name"
                    startTime = if (userInfo.userLevel != 1){
                        userInfo.exprieTime
                    }else{
                        System.currentTimeMillis().toString()
                    }
                    endTime = item1.exprieDays.toString()
                }
            }
        }

        left_tv.onClick {
            onBackPressed()
        }

        right_tv.onClick {
            startActivity<RechargeRecordActivity>()
        }

        buy2.onClick {
            // The loading state set here ends in the matching pay* callback once the presenter
            // returns order data.
            showLoading()
            createOrder()
        }

        ll_wx.onClick {
            cb_wx.isChecked = true
            //选择微信支付
            cb_zhifubao.isChecked = false
            mPayType = 1
        }

        ll_zhifubao.onClick {
            cb_wx.isChecked = false
            cb_zhifubao.isChecked = true
            //选择支付宝支付
            mPayType = 2
        }

    }

    private fun getUserLevelList(){
        mPresenter.getUserLevelList()
    }

    private fun createOrder() {
        // mItemId stays null until a row is clicked or showUserLevelList sets its fallback, so an
        // early tap only shows a toast.
        if (mItemId == null) {
            ToastUtils.showShort("你还未选择购买的的活动或会员")
            return
        }
        when (mPayType) {
            1 -> {
                wxOrderCreate()
            }
            2 -> {
                zhiFuBaoOrderCreate()
            }
            5 -> {
                oppoOrderCreate()
            }
            8 -> {
                vivoOrderCreate()
            }
            9 ->{
                huaWeiOrderCreate()
            }
        }
    }

    private fun zhiFuBaoOrderCreate() {
        // The analytics tag joins the item id and the pay method label, for example "7——支付宝" for
        // item 7.
        CommonUtils.buryCustomEvent(mContext, "OpenVIP_MyIntroduce_Buy_Click", mapOf("id_paytype" to "$mItemId——支付宝"))
        val orderCreateReq = OrderCreateReq(mPayType)
        orderCreateReq.itemId = mItemId
        // activityId is set only for a campaign row; level rows and paySuccess leave mActivityId
        // null.
        if (mActivityId != null) {
            orderCreateReq.activityId = mActivityId!!
        }
        //补充渠道来源
        orderCreateReq.channel = MyUtils.channel
        mPresenter.createZhiFuBaoOrder(orderCreateReq)
    }

    //展示广告信息
    override fun showAdPopups(adPopups: List<AdPopups>) {
        // Only type 2 ads are shown here.
        for (ad in adPopups){
            if (ad.type == 2){
                // Each type-2 ad is shown after 800 ms, each with its own image and id.
                mHandler.postDelayed({
                    showAd(ad.img,ad.id)
                },800)
            }
        }
    }

    private fun showAd(icon:String,id:Int){
        // The dialog is built once per id; later calls with the same id reshow it.
        if (adDialog == null || adDialogId != id) {
            // The dialog is filled with the inflated ad layout, sized to the whole display, and a
            // tap on it closes it and reports the ad id through getAdMark.
            val dialog = Dialog(mContext, R.style.load)
            adDialog = dialog
            adDialogId = id
            val inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_main_ad, null)
            Glide.with(mContext).load(icon).into(inflate.ad_icon)
            inflate.onClick {
                dialog.dismiss()
                mPresenter.getAdMark(id)
            }
            // mContext must be an Activity for this cast to succeed.
            val wm = (mContext as Activity).getWindowManager()

            val width = wm.defaultDisplay.width

            val height = wm.defaultDisplay.height

            val params = ViewGroup.LayoutParams(width, height)
            adDialog!!.setContentView(inflate,params)
            adDialog!!.show()
        }else{
            adDialog!!.show()
        }
    }

    /**
     * Builds the same request as the Alipay path, but the presenter answers through payWxOrder.
     */
    private fun wxOrderCreate() {
        CommonUtils.buryCustomEvent(mContext, "OpenVIP_MyIntroduce_Buy_Click", mapOf("id_paytype" to "$mItemId——微信"))
        val orderCreateReq = OrderCreateReq(mPayType)
        orderCreateReq.itemId = mItemId
        orderCreateReq.channel = MyUtils.channel
        if (mActivityId != null) {
            orderCreateReq.activityId = mActivityId!!
        }
        mPresenter.wxOrderCreate(orderCreateReq)
    }

    /**
     * The OPPO, vivo and Huawei paths differ only in their analytics label and the presenter call,
     * and each answer comes back through its own pay* callback.
     */
    private fun oppoOrderCreate() {
        CommonUtils.buryCustomEvent(mContext, "OpenVIP_MyIntroduce_Buy_Click", mapOf("id_paytype" to "$mItemId——oppo"))
        val orderCreateReq = OrderCreateReq(mPayType)
        orderCreateReq.itemId = mItemId
        orderCreateReq.channel = MyUtils.channel
        if (mActivityId != null) {
            orderCreateReq.activityId = mActivityId!!
        }
        mPresenter.createOppoCourseOrder(orderCreateReq)
    }

    private fun vivoOrderCreate() {
        CommonUtils.buryCustomEvent(mContext, "OpenVIP_MyIntroduce_Buy_Click", mapOf("id_paytype" to "$mItemId——vivo"))
        val orderCreateReq = OrderCreateReq(mPayType)
        orderCreateReq.itemId = mItemId
        orderCreateReq.channel = MyUtils.channel
        if (mActivityId != null) {
            orderCreateReq.activityId = mActivityId!!
        }
        mPresenter.createVivoCourseOrder(orderCreateReq)
    }

    private fun huaWeiOrderCreate(){
        CommonUtils.buryCustomEvent(mContext, "OpenVIP_MyIntroduce_Buy_Click", mapOf("id_paytype" to "$mItemId——huawei"))
        val orderCreateReq = OrderCreateReq(mPayType)
        orderCreateReq.itemId = mItemId
        orderCreateReq.channel = MyUtils.channel
        if (mActivityId != null) {
            orderCreateReq.activityId = mActivityId!!
        }
        mPresenter.createHuaWeiCourseOrder(orderCreateReq)
    }

    //展示会员列表
    override fun showUserLevelList(memberLevelList: MutableList<MemberLevel>) {
        // Level 1 rows are skipped, the rest are tagged as item type 2, and one 12-month plan is
        // moved to the front.
        val items = ArrayList<MemberLevel>()
        var temp:MemberLevel?=null
        for (item in memberLevelList) {
            //跳过普通用户等级
            if (item.userLevel == 1L) {
                continue
            }
            item.itemType = 2
            // Integer division makes any plan of 360 to 389 days count as 12 months; with two such
            // plans, the later one is moved to the front.
            if (item.exprieDays/30 == 12){
                temp = item
            }
            items.add(item)
        }
        //12个月的套餐排在最前
        if (temp != null){
            items.remove(temp)
            items.add(0,temp)
        }
        // addData appends after the campaign rows that showMemberActList set, so campaigns come
        // first in the list.
        mMemberAdapter.addData(items)
        mMemberAdapter.notifyDataSetChanged()
        // Posted so row 0 is laid out before it is clicked; if its view is not found yet, the safe
        // call skips the click.
        rv.post {
            rv.layoutManager!!.findViewByPosition(0)?.performClick()
        }
        // Fallback selection from the last level, which a later click replaces. last() throws when
        // every level returned is level 1.
        mOrderAmount = items.last().needMoney
        mOrgMoney = items.last().orgMoney
        // For example, exprieDays 90 gives the name "3个月".
        name =  String.format("%s个月",items.last().exprieDays/30)
        startTime = if (userInfo.userLevel != 1){
            userInfo.exprieTime
        }else{
            System.currentTimeMillis().toString()
        }
        endTime = items.last().exprieDays.toString()
        mItemId = items.last().userLevel
        showLoadSuccess()
    }

    override fun showMemberActList(memberActList: MutableList<MemberAct>) {
        for (item in memberActList) {
            // Item type 1 marks campaign rows, as type 2 marks level rows in showUserLevelList.
            item.itemType = 1
        }
        // setNewData replaces any earlier rows, so the reload after paySuccess does not repeat the
        // campaigns; the level request follows only after this.
        mMemberAdapter.setNewData(memberActList as MutableList<BaseMemberPay>)
        getUserLevelList()
    }

    override fun payZhiFuBaoOrder(zhiFuBaoOrderInfo: ZhiFuBaoOrderInfo) {
        showLoadSuccess()
        PayUtils.payByALI(mContext,zhiFuBaoOrderInfo.payInfo)
    }

    override fun payWxOrder(wxOrderInfo: WXOrderInfo) {
        showLoadSuccess()
        PayUtils.payByWX(mContext,wxOrderInfo)
    }

    override fun payOppoOrder(data: OppoOrderInfo) {
        showLoadSuccess()
        // OPPO is the only path that also receives the order amount and plan name; the activity is
        // passed as the result listener.
        PayUtils.payByOppo(mContext,data,mOrderAmount,name,this)
    }

    override fun payVivoOrder(data: VivoOrderInfo) {
        showLoadSuccess()
        PayUtils.payByVivo(mContext,data,this)
    }

    override fun payHuaWeiOrder(data: HuaWeiOrderInfo) {
        showLoadSuccess()
        PayUtils.payByHuaWei(mContext,data,this)
    }

    override fun refreshUI() {
        // Reads the stored user info again, so the header shows any new VIP status and expiry
        // date.
        userInfo = SPUtils.getUserInfo()
        if (userInfo.userLevel != 1){
            userType.text = "VIP用户"
            vip_icon.setImageResource(R.drawable.vip_icon_select)
            userType.textColor = Color.parseColor("#FF8A00")
            vipTime.text = DateUtils.stampToDate(userInfo.exprieTime,"yyyy-MM-dd")+" 到期"
        }else{
            userType.text = "普通用户"
            vip_icon.setImageResource(R.drawable.vip_icon_unselect)
            userType.textColor = Color.parseColor("#FFFFFF")
            vipTime.text = "暂未开通小学教材VIP"
        }
    }

    /** Shows what paySuccess kept of the order that was paid. */
    override fun showPayResult() {
        // The payment time is stamped when the result screen opens, not when the payment finished.
        payResult.payTime = System.currentTimeMillis().toString()
        startActivity<PayResultActivity>("payResult" to payResult)
    }

    //支付成功
    override fun onPaySuccess() {
        paySuccess()
    }

    //支付失败
    override fun onPayError() {
        payFail()
    }

    override fun onPayCancel() {
        // A cancel only shows a toast and opens no result screen.
        ToastUtils.showShort("支付取消")
    }

    private fun payFail() {
        payResult.success = false
        payResult.orderAmount = mOrderAmount
        startActivity<PayResultActivity>("payResult" to payResult)
    }

    /**
     * What was paid for is kept before the lists reload, since the reload selects row 0 again.
     * startTime and endTime are lateinit; they are set by a row click or the list fallback, so
     * calling this before either throws.
     */
    private fun paySuccess() {
        payResult.success = true
        payResult.orderAmount = mOrderAmount
        payResult.type = mPayType
        payResult.orgAmt = mOrgMoney
        payResult.name = name
        payResult.startTime = startTime
        payResult.endTime = endTime
        // Cleared so the selection left after the lists reload does not reuse the campaign id just
        // paid for, then getUserInfo asks the presenter for the new membership.
        mActivityId = null
        mPresenter.getActivity()
        mPresenter.getUserInfo()
    }

    override fun layoutResID(): Int {
        return R.layout.activity_member
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from the listener registry so payment results no longer reach this activity,
        // and removes pending ad posts so showAd does not run after destruction.
        PayListenerUtils.getInstance().removeListener(this)
        mHandler.removeCallbacksAndMessages(null)

    }

}

/*
 * Shows the signed-in user's profile summary (avatar, name, number, VIP state, age, sex, gold) and
 * runs a multi-step redemption-code flow through a chain of dialogs. initData asks the presenter
 * for user info and gold, the presenter answers through showUserInfo and showGold, and onResume
 * asks for user info again. Redemption starts from the cl_9 entry, and showExchangeQuestionDialog
 * branches on the server's response type to a questionnaire, a level picker, a confirm dialog, a
 * tag result or a VIP dialog. Each dialog is stored in a field and its click handlers are listener
 * objects handed this fragment. exchangeQuestion, recommendCourse and exchangeCourse carry the
 * user's picks from one step to the next.
 */
package com.sylario.tutuenglish.view.mine.my

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.mine.ExchangeCourseAdapter
import com.sylario.tutuenglish.adapter.mine.ExchangeLevelAdapter
import com.sylario.tutuenglish.base.BaseFragment
import com.sylario.tutuenglish.data.mine.ExchangeCodeResp
import com.sylario.tutuenglish.data.mine.ExchangeCourse
import com.sylario.tutuenglish.data.mine.ExchangeQuestion
import com.sylario.tutuenglish.data.mine.ExchangeTag
import com.sylario.tutuenglish.data.mine.UserInfo
import com.sylario.tutuenglish.data.mine.UserLevel
import com.sylario.tutuenglish.data.pay.PayResult
import com.sylario.tutuenglish.dialog.ExchangeCodeQuestionDialog
import com.sylario.tutuenglish.util.DateUtils
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.view.course.buycourse.BuyCourseActivity
import com.sylario.tutuenglish.view.main.MainActivity
import com.sylario.tutuenglish.view.mine.commonProblem.CommonProblemActivity
import com.sylario.tutuenglish.view.mine.contactUs.ContactUsActivity
import com.sylario.tutuenglish.view.mine.gold.GoldActivity
import com.sylario.tutuenglish.view.mine.inviteFriends.InviteFriendsActivity
import com.sylario.tutuenglish.view.mine.learnRecord.LearnRecordActivity
import com.sylario.tutuenglish.view.mine.personalData.PersonalDataActivity
import com.sylario.tutuenglish.view.mine.setting.SettingActivity
import com.sylario.tutuenglish.view.pay.member.MemberActivity
import java.text.SimpleDateFormat
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

class MyFragment : BaseFragment<MyContract.View, MyPresenter>(), MyContract.View {

    /**
     * Created eagerly and dereferenced with !! everywhere in this class, so it must never be set
     * to null while the fragment is in use.
     */
    public override var mPresenter: MyPresenter? = MyPresenter()

    /**
     * Each of these six fields holds the most recent dialog of its kind; every show call
     * overwrites the field with the dialog returned by builder.show().
     */
    var exchangeDialog: AlertDialog? = null
    var exchangeConfirmDialog: AlertDialog? = null
    var exchangeLevelDialog: AlertDialog? = null
    var exchangeTagDialog: AlertDialog? = null
    var vipExchangeDialog: AlertDialog? = null
    var conflictExchangeDialog: AlertDialog? = null
    /**
     * Filled by the questionnaire callback for types 1 and 4 before the confirm dialog opens;
     * showExchangeConfirmDialog reads it with !! whenever canReselect is true, so that order is
     * required.
     */
    var exchangeQuestion: ExchangeQuestion? = null
    /**
     * The course the presenter picked from the questionnaire answers; compared with exchangeCourse
     * to tell the course adapter whether the confirmed course is the recommended one.
     */
    var recommendCourse: ExchangeCourse? = null
    /**
     * First entry of the list last passed to showExchangeConfirmDialog, or null for an empty list,
     * in which case the confirm button is disabled.
     */
    var exchangeCourse: ExchangeCourse? = null

    /**
     * Indexed by exchangeQuestion.learnYear when building the confirm title, so learnYear must lie
     * in 0..3 or the lookup throws IndexOutOfBoundsException.
     */
    private val levels = listOf("半年以下", "半年至一年", "一年至两年", "两年以上")

    companion object {
        // Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000, which fits in an Int.
        const val dayMs = 86400000

        // Attaches an empty argument bundle; the fragment reads no arguments.
        fun newInstance(): MyFragment {
            val args = Bundle()
            val fragment = MyFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun layoutResID(): Int {
        return R.layout.fragment_my
    }

    override fun onNetworkLazyLoad() {
    }

    /**
     * Casts the host to MainActivity, so hosting this fragment in any other activity throws
     * ClassCastException here and in showUserInfo.
     */
    override fun initView() {
        showWeChatBind((activity as MainActivity).showBindWeChat)
    }

    /**
     * The loading state is cleared only at the end of showUserInfo, so the gold response alone
     * never ends it.
     */
    override fun initData() {
        CommonUtils.buryCommonEvent(mContext, "My_Page_Whole_View")
        showLoading()
        mPresenter!!.getUserInfo()
        mPresenter!!.getGold()
    }

    /**
     * Every entry follows the same pattern: log an analytics event name, then open a screen.
     * view!! requires the layout to exist, so this must run after the view is created.
     */
    override fun initListener() {
        view!!.find<LinearLayout>(R.id.btn_set).onClick {
            CommonUtils.buryCommonEvent(mContext, "My_Menu_Set_Click")
            startActivity<SettingActivity>()
        }

        view!!.find<RelativeLayout>(R.id.rl_data).onClick {
            CommonUtils.buryCommonEvent(mContext, "My_Menu_MyData_Click")
            startActivity<PersonalDataActivity>()
        }

        view!!.find<TextView>(R.id.tv_gold).onClick {
            CommonUtils.buryCommonEvent(mContext, "My_Menu_Gold_Click")
            startActivity<GoldActivity>()
        }

        view!!.find<LinearLayout>(R.id.btn_punch).onClick {
            CommonUtils.buryCommonEvent(mContext, "My_Menu_StudyReport_Click")
            startActivity<LearnRecordActivity>()

        }

        view!!.find<RelativeLayout>(R.id.vip).onClick {
            CommonUtils.buryCommonEvent(mContext, "My_Menu_OpenVIP_Click")
            startActivity<MemberActivity>()
        }

        view!!.find<LinearLayout>(R.id.cl_3).onClick {
            CommonUtils.buryCommonEvent(mContext, "My_Menu_PurchasedClass_Click")
            startActivity<BuyCourseActivity>()
        }

        view!!.find<LinearLayout>(R.id.cl_4).onClick {
            CommonUtils.buryCommonEvent(mContext, "My_Menu_QA_Click")
            startActivity<CommonProblemActivity>()
        }

        view!!.find<LinearLayout>(R.id.cl_5).onClick {
            CommonUtils.buryCommonEvent(mContext, "My_Menu_ContactCustomerService_Click")
            // The contact screen is opened with the extra "type" set to 1.
            startActivity<ContactUsActivity>("type" to 1)
        }

        view!!.find<LinearLayout>(R.id.cl_8).onClick {
            CommonUtils.buryCommonEvent(mContext, "My_Menu_InviteFriendsGetVIP_Click")
            startActivity<InviteFriendsActivity>()
        }

        view!!.find<LinearLayout>(R.id.cl_9).onClick {
            CommonUtils.buryCommonEvent(mContext, "My_Menu_ClassExchange_Click")
            // Entry point of the redemption flow: the code-entry dialog comes first and later
            // steps are reached through its listeners.
            showExchangeDialog()
        }

        view!!.find<LinearLayout>(R.id.wxAlert).onClick {
            // This banner only leads to the WeChat notification setup; its visibility is decided
            // by showWeChatBind.
            CommonUtils.applyWeChatNotify(mContext)
        }
    }

    /**
     * Saved before anything is rendered so later readers of SPUtils.getUserInfo, such as
     * showVipExchangeDialog, see the latest profile.
     */
    override fun showUserInfo(userInfo: UserInfo) {
        SPUtils.saveUserInfo(userInfo)
        Glide.with(mContext).load(userInfo.icon).error(R.mipmap.ic_launcher_round).circleCrop().into(
            view!!.find<ImageView>(R.id.iv_avatar)
        )
        view!!.find<TextView>(R.id.tv_name).text = userInfo.nickName
        view!!.find<TextView>(R.id.tutu_id).text = "图图号：${userInfo.tutuNumber}"

        // A level of 1 is treated as no VIP; any other value shows the expiry date, the VIP badge
        // next to the name and the renew label.
        when (userInfo.userLevel) {
            1 -> {
                view!!.find<TextView>(R.id.vip_time).text = "暂未开通小学教材VIP"
                view!!.find<TextView>(R.id.tv_name).setCompoundDrawablesWithIntrinsicBounds(
                    null, null, null, null
                )
                view!!.find<TextView>(R.id.cl_1).text = "立即开通"
            }
            else -> {
                view!!.find<TextView>(R.id.vip_time).text =
                    "${DateUtils.stampToDate(userInfo.exprieTime, "yyyy-MM-dd")}到期"
                view!!.find<TextView>(R.id.tv_name).setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    ContextCompat.getDrawable(mContext, R.mipmap.vip),
                    null
                )
                view!!.find<TextView>(R.id.cl_1).text = "立即续费"
            }
        }

        // The birthday timestamp is formatted as a date string and parsed back into a Date, which
        // drops the time of day before the age is computed; a string SimpleDateFormat cannot parse
        // makes parse throw ParseException.
        if (TextUtils.isEmpty(userInfo.birthday)) {
            view!!.find<TextView>(R.id.tv_age).text = "未设置"
        } else {
            view!!.find<TextView>(R.id.tv_age).text = CommonUtils.getAge(
                SimpleDateFormat("yyyy-MM-dd").parse(DateUtils.stampToDate(userInfo.birthday, "yyyy-MM-dd"))
            ).toString()
        }
        // Sex 1 gets the male icon and label; every other value, null included, gets the female
        // ones.
        when (userInfo.sex) {
            1 -> {
                // setCompoundDrawables uses the drawable's bounds as they are, so the bounds are
                // set to the minimum size first or the icon would not be drawn at a usable size.
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_my_man)?.let { drawable ->
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    view!!.find<TextView>(R.id.tv_sex).setCompoundDrawables(drawable, null, null, null)
                }
                view!!.find<TextView>(R.id.tv_sex).text = "小鲜肉"
            }
            else -> {
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_my_women)?.let { drawable ->
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    view!!.find<TextView>(R.id.tv_sex).setCompoundDrawables(drawable, null, null, null)
                }
                view!!.find<TextView>(R.id.tv_sex).text = "小仙女"
            }
        }

        // The red dot flags missing profile data: no birthday, no mobile, or no sex. `or`
        // evaluates all three checks without short-circuiting. Only a complete profile notifies
        // MainActivity, passing its current showBindWeChat as a state (1 bound, 0 not), so the
        // badge is refreshed and the value kept.
        if (TextUtils.isEmpty(userInfo.birthday) or TextUtils.isEmpty(userInfo.mobile) or (userInfo.sex == null)) {
            view!!.find<ImageView>(R.id.redDot).visibility = View.VISIBLE
        } else {
            view!!.find<ImageView>(R.id.redDot).visibility = View.GONE
            (activity as MainActivity).onGetBindWeChatState(if ((activity as MainActivity).showBindWeChat) 0 else 1)
        }

        // Ends the loading state started in initData.
        showLoadSuccess()
    }

    /**
     * The analytics event is logged each time the banner is shown, not once per session.
     */
    private fun showWeChatBind(isShow: Boolean) {
        if (isShow) {
            view!!.find<LinearLayout>(R.id.wxAlert).visibility = View.VISIBLE
            CommonUtils.buryCommonEvent(mContext, "My_Menu_OpenWeChatRemind_View")
        } else {
            view!!.find<LinearLayout>(R.id.wxAlert).visibility = View.GONE
        }
    }

    /**
     * Builds the non-cancelable code-entry dialog: back or an outside tap cannot dismiss it,
     * leaving the close button as the way out. The commit button starts grey and the text watcher
     * receives the error label and the button so it can change them as the user types.
     */
    private fun showExchangeDialog() {
        val builder = AlertDialog.Builder(mContext, R.style.dialog)
        val view = layoutInflater.inflate(R.layout.dialog_exchange, null)
        val commit = view.find<Button>(R.id.commit)
        val codeInput = view.find<EditText>(R.id.code_input)
        val error = view.find<TextView>(R.id.error)
        val paste = view.find<TextView>(R.id.paste)
        commit.setTextColor(Color.parseColor("#A3A3A3"))
        codeInput.addTextChangedListener(ExchangeCodeWatcher(error, commit))
        paste.isSelected = false
        paste.onClick(handler = PasteClickListener(codeInput, this))
        view.find<View>(R.id.close).onClick(handler = CloseClickListener(this))
        commit.onClick(handler = CommitClickListener(commit, codeInput, error, this))
        builder.setView(view)
        builder.setCancelable(false)
        exchangeDialog = builder.show()
    }

    /**
     * type is the server's redemption type (0–4 reach here) and courseList is the candidate list.
     * canReselect is true only after the questionnaire, and code is forwarded to every listener so
     * later steps can restart or submit the flow.
     */
    fun showExchangeConfirmDialog(
        code: String,
        type: Int,
        courseList: List<ExchangeCourse>,
        canReselect: Boolean
    ) {
        exchangeCourse = if (courseList.isNotEmpty()) {
            courseList[0]
        } else {
            null
        }
        val builder = AlertDialog.Builder(mContext, R.style.dialog)
        val view = layoutInflater.inflate(R.layout.dialog_exchange_confirm, null)
        view.find<View>(R.id.close).onClick(handler = ConfirmCloseClickListener(this, type, canReselect, courseList, code))
        val title = view.find<TextView>(R.id.title)
        val reselect = view.find<TextView>(R.id.reselect)
        val confirm = view.find<Button>(R.id.confirm)
        val exchange = view.find<TextView>(R.id.exchange)
        val confirmText = view.find<TextView>(R.id.confirmText)
        val recycler = view.find<RecyclerView>(R.id.recycler)
        confirm.isEnabled = exchangeCourse != null

        // The switch-level link and its caption are hidden for types 0 and 3 and for type 2 when
        // the presenter holds exactly one course; types 1, 4 and type 2 with several courses show
        // them.
        if (type == 0 || (type == 2 && mPresenter!!.exchangeCourseList.size == 1) || type == 3) {
            confirmText.visibility = View.GONE
            exchange.visibility = View.GONE
        } else {
            confirmText.visibility = View.VISIBLE
            exchange.visibility = View.VISIBLE
        }
        // Only types up to 2 relabel the link; for type 4 the layout's own text stays.
        if (type <= 2) exchange.text = "切换级别"
        if (canReselect) {
            reselect.visibility = View.VISIBLE
            // Here the birthday is parsed with a date-time pattern, unlike the date-only path in
            // showUserInfo. A level of 0 maps to one class name and every other value to the
            // other, and the class clause is dropped when the presenter's isNew is set.
            val age = CommonUtils.getAge(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(exchangeQuestion!!.birthday)).toString()
            val learnYear = exchangeQuestion!!.learnYear
            val level = if (exchangeQuestion!!.level == 0) "提高班" else "挑战班"
            // Highlight the age and the learning period in the sentence
            title.text = SpannableString("您的孩子${age}岁了，并有${levels[learnYear]}英语基础${if (mPresenter!!.isNew) "" else "，希望上$level"}")
                .apply {
                    // The prefix before the age is 4 characters, so the age spans [4, 4 +
                    // age.length); the 5 characters after it put the learning period at age.length
                    // + 9. For age "7" and label "半年以下", the spans are 4–5 and 10–14.
                    setSpan(ForegroundColorSpan(Color.parseColor("#FF9D03")), 4, age.length + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(ForegroundColorSpan(Color.parseColor("#FF9D03")), age.length + 9, age.length + 9 + levels[learnYear].length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
        } else {
            // Without reselection the title reads as a plain activation notice when the switch
            // link is hidden; otherwise the title is hidden and the caption says the course was
            // chosen by the user.
            if (exchange.visibility == View.GONE) {
                title.text = "您将激活以下课程:"
            } else {
                title.visibility = View.GONE
                confirmText.text = "您已自主选择课程:"
            }
            reselect.visibility = View.GONE
        }
        recycler.layoutManager = LinearLayoutManager(mContext)
        // A null exchangeCourse gives an empty list. Type 3 lists every passed course, and type 4
        // lists the bookSets of the presenter entry whose startBookId equals the course id; first
        // throws NoSuchElementException when no entry matches. Every other type lists just the
        // single course.
        val beginsCourseList = exchangeCourse?.let {
            when (type) {
                3 -> {
                    courseList
                }
                4 -> {
                    mPresenter!!.beginsCourseList.first {
                        it.startBookId == exchangeCourse!!.id
                    }.bookSets
                }
                else -> {
                    listOf(it)
                }
            } ?: emptyList()
        } ?: emptyList()
        recycler.adapter =
            ExchangeCourseAdapter(beginsCourseList.toMutableList(), recommendCourse == exchangeCourse)
        confirm.isSelected = true
        // Each listener gets the same type, canReselect, courseList and code, so the next dialog
        // can be rebuilt with this dialog's inputs.
        reselect.onClick(handler = ReselectClickListener(this, type, canReselect, courseList, code))
        exchange.onClick(handler = ExchangeClickListener(title, confirmText, recycler, confirm, this, type, canReselect, courseList, code))
        confirm.onClick(handler = ConfirmClickListener(confirm, this, type, canReselect, courseList, code))
        builder.setView(view)
        builder.setCancelable(false)
        exchangeConfirmDialog = builder.show()
    }

    /**
     * Types 1 and 2 offer the presenter's exchangeCourseList; any other type offers the first book
     * of each beginsCourseList entry, so an entry with empty bookSets throws. The chosen course is
     * handed to callback through the listener objects.
     */
    fun showExchangeLevelDialog(type: Int, course: ExchangeCourse?, callback: (ExchangeCourse) -> Unit) {
        val builder = AlertDialog.Builder(mContext, R.style.dialog)
        val view = layoutInflater.inflate(R.layout.dialog_exchange_level, null)
        view.find<View>(R.id.close).onClick(handler = LevelCloseClickListener(this, type, callback, course))
        val recycler = view.find<RecyclerView>(R.id.level)
        val adapter = ExchangeLevelAdapter(
            when (type) {
                1, 2 -> {
                    mPresenter!!.exchangeCourseList
                }
                else -> {
                    mPresenter!!.beginsCourseList.map {
                        it.bookSets[0]
                    }
                }
            }.toMutableList()
        )
        // The adapter is bound to the RecyclerView and then also set as its adapter under a
        // two-column grid.
        adapter.bindToRecyclerView(recycler)
        adapter.setOnItemClickListener(LevelItemClickListener(adapter, this, type, callback, course))
        recycler.layoutManager = GridLayoutManager(mContext, 2)
        recycler.adapter = adapter
        // The runnable is posted, so it runs after the grid has been laid out.
        recycler.post(LevelPostRunnable(adapter, this, type, callback, course))
        builder.setView(view)
        builder.setCancelable(false)
        exchangeLevelDialog = builder.show()
    }

    /**
     * Receives the presenter's gold result, both from initData and from updateGold.
     */
    override fun showGold(count: Int) {
        view!!.find<TextView>(R.id.tv_gold).text = count.toString()
    }

    /**
     * Types 0 and 3 confirm the server's books directly, while type 2 does so only for a single
     * book and otherwise opens the level picker first. Types 1 and 4 run the questionnaire, type 5
     * binds the first tag and type 6 opens the VIP dialog for the first level. Any other type does
     * nothing.
     */
    fun showExchangeQuestionDialog(code: String, data: ExchangeCodeResp) {
        when (data.type) {
            0 -> {
                showExchangeConfirmDialog(code, data.type, data.bindingBooks!!, false)
            }
            1 -> {
                ExchangeCodeQuestionDialog.show(mContext, mPresenter!!.isNew, null) {
                    // recommendCourse and exchangeQuestion are assigned before the confirm dialog
                    // opens because it reads exchangeQuestion with !! when canReselect is true.
                    recommendCourse = mPresenter!!.chooseLevel(data.type, it)
                    exchangeQuestion = it
                    showExchangeConfirmDialog(code, data.type, recommendCourse?.let {
                        listOf(it)
                    } ?: emptyList(), true)
                }
            }
            2 -> {
                if (data.bindingBooks!!.size == 1) {
                    showExchangeConfirmDialog(code, data.type, data.bindingBooks!!, false)
                } else {
                    showExchangeLevelDialog(data.type, null) {
                        showExchangeConfirmDialog(code, data.type, listOf(it), false)
                    }
                }
            }
            3 -> {
                showExchangeConfirmDialog(code, data.type, data.bindingBooks!!, false)
            }
            4 -> {
                ExchangeCodeQuestionDialog.show(mContext, mPresenter!!.isNew, null) {
                    recommendCourse = mPresenter!!.chooseLevel(data.type, it)
                    exchangeQuestion = it
                    // firstOrNull means an unmatched recommendation yields an empty list, which
                    // leaves exchangeCourse null and the confirm button disabled.
                    showExchangeConfirmDialog(code, data.type,
                        mPresenter!!.beginsCourseList.firstOrNull {
                            it.startBookId == recommendCourse?.id
                        }?.bookSets ?: emptyList(), true)
                }
            }
            5 -> {
                // Only the first tag is submitted; the success dialog appears from the presenter's
                // callback.
                mPresenter!!.bindTagExchangeCourse(code, data.bindingTags!![0].id.toString()) {
                    tagExchangeSuccess(data.bindingTags!![0], data.icon)
                }
            }
            6 -> {
                showVipExchangeDialog(data.levels!![0], code)
            }
        }
    }

    /**
     * This dialog does not call setCancelable(false), so back or an outside tap can dismiss it,
     * unlike the code, confirm and level dialogs.
     */
    private fun tagExchangeSuccess(tag: ExchangeTag, icon: String?) {
        val builder = AlertDialog.Builder(mContext, R.style.dialog)
        val view = layoutInflater.inflate(R.layout.dialog_exchange_tag, null)
        val tagName = view.find<TextView>(R.id.tagName)
        val iconImageView = view.find<ImageView>(R.id.icon)
        val confirm = view.find<Button>(R.id.confirm)
        view.find<View>(R.id.close).onClick(handler = TagCloseClickListener(this, tag, icon))
        tagName.text = "《${tag.tagName}》"
        Glide.with(mContext).load(icon).error(R.drawable.ic_banner_error).into(iconImageView)
        confirm.onClick(handler = TagConfirmClickListener(this, tag, icon))
        builder.setView(view)
        exchangeTagDialog = builder.show()
    }

    /**
     * Builds a PayResult of type 9 for the VIP grant. A user at level 1 starts from the level's
     * localTime, while any other level starts from the current expiry so the grant is added after
     * it.
     */
    private fun showVipExchangeDialog(level: UserLevel, code: String) {
        val builder = AlertDialog.Builder(mContext, R.style.dialog)
        val view = layoutInflater.inflate(R.layout.dialog_vip_exchange, null)
        val title = view.find<TextView>(R.id.tagName)
        val time = view.find<TextView>(R.id.time)
        val info = view.find<TextView>(R.id.info)
        val confirm = view.find<Button>(R.id.confirm)
        // Reads the profile stored by showUserInfo, so the start time depends on the last user
        // info received.
        val userInfo = SPUtils.getUserInfo()
        val result = PayResult().apply {
            success = true
            type = 9
            name = level.levelName
            startTime =
                if (userInfo.userLevel == 1) level.localTime else userInfo.exprieTime
            // endTime holds the level's expireTime and is later read as a number of days added to
            // the start date: a value of 30 shows an end date 30 days after the start.
            endTime = level.expireTime.toString()
            payTime = System.currentTimeMillis().toString()
        }
        confirm.onClick(handler = VipConfirmClickListener(result, this, level, code))
        view.find<View>(R.id.close).onClick(handler = VipCloseClickListener(this, level, code))
        title.text = level.levelName
        time.text = "开始时间：${DateUtils.stampToDate(result.startTime, "yyyy.MM.dd")}\n" +
            "到期时间：${DateUtils.addDayToDate(result.endTime.toInt(), DateUtils.stampToDate(result.startTime, "yyyy.MM.dd"), "yyyy.MM.dd")}"
        if (!level.title.isNullOrEmpty()) {
            info.text = level.title
        }
        builder.setView(view)
        vipExchangeDialog = builder.show()
    }

    /**
     * Tells the user which courses in the redeemed package were already active; the listeners get
     * the names and the code to continue the flow.
     */
    fun showCourseRepeatDialog(
        code: String,
        courseList: List<String>
    ) {
        val builder = AlertDialog.Builder(mContext, R.style.dialog)
        val view = layoutInflater.inflate(R.layout.dialog_exchange_conflict, null)
        val content = view.find<TextView>(R.id.content)
        val confirm = view.find<Button>(R.id.confirm)
        // Each name is wrapped in 《》 and joined with no separator.
        val courseName = StringBuilder().let { sb ->
            courseList.forEach {
                sb.append("《$it》")
            }
            sb.toString()
        }
        content.text =
            SpannableString("您兑换的套餐中，课程${courseName}已经开通，不会计入本套餐中。系统会自动为你开通您所购买的课程。").apply {
                // The fixed prefix is 10 characters, so the highlight starts at 10; names "A" and
                // "BC" give "《A》《BC》" (7 characters) and the span 10–17.
                setSpan(ForegroundColorSpan(Color.parseColor("#FF9D03")), 10, 10 + courseName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        view.find<View>(R.id.close).onClick(handler = RepeatCloseClickListener(this, courseList, code))
        confirm.onClick(handler = RepeatConfirmClickListener(confirm, this, courseList, code))
        builder.setView(view)
        conflictExchangeDialog = builder.show()
    }

    /**
     * Only requests the count; the new value arrives through showGold.
     */
    fun updateGold() {
        mPresenter!!.getGold()
    }

    override fun onResume() {
        super.onResume()

        // User info is fetched again on every resume, so profile changes made in the screens
        // opened from this page are shown on return.
        mPresenter!!.getUserInfo()
    }

}

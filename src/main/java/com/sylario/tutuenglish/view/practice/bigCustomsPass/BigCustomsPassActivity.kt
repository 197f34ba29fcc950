/*
 * Shows one part's levels as a list with a trailing report entry, and sends taps either to loading
 * a level's subjects or to creating or opening a learning report. initData reads the part id from
 * the intent and asks the presenter for the part data. The presenter answers through
 * showBigCustomsPassData, which fills the list and header and keeps the response in resp; EventBus
 * events can trigger the same fetch again. Tapping an unlocked level goes through getCourseData to
 * showCourseData. Tapping the report entry runs toCreateNewReport, which either requests a new
 * report, finished in reportSuccess, or opens the existing one.
 */
package com.sylario.tutuenglish.view.practice.bigCustomsPass

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.course.BigCustomsAdapter
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.course.BigCustoms
import com.sylario.tutuenglish.data.course.BigCustomsResp
import com.sylario.tutuenglish.data.mine.LearnRecordListResp
import com.sylario.tutuenglish.data.practice.PracticeComplete
import com.sylario.tutuenglish.data.practice.Subject
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.PracticeUtils
import com.sylario.tutuenglish.view.music.MusicCache
import com.sylario.tutuenglish.view.music.MusicServiceEvent
import com.sylario.tutuenglish.view.practice.practiceComplete.PracticeCompleteActivity
import com.githang.statusbar.StatusBarCompat
import kotlinx.android.synthetic.main.activity_big_customs_pass_new.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.alert
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class BigCustomsPassActivity : BaseActivity<BigCustomsPassContract.View, BigCustomsPassPresenter>(), BigCustomsPassContract.View {

    override var mPresenter: BigCustomsPassPresenter = BigCustomsPassPresenter()

    private lateinit var adapter: BigCustomsAdapter

    private lateinit var partId: String
    /**
     * Assigned only in showBigCustomsPassData, before setNewData, so the report entry that reads
     * it never exists in the list before it is set.
     */
    private lateinit var resp: BigCustomsResp

    /**
     * Blocks repeated report taps; it is set on the report tap and cleared when the completion
     * screen opens, the dialog is declined or cancelled, or reportSuccess runs.
     */
    private var isCommit = false

    override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
        rv_big_customs.layoutManager = LinearLayoutManager(mContext)
        adapter = BigCustomsAdapter(mutableListOf())
        adapter.bindToRecyclerView(rv_big_customs)

        rv_big_customs.adapter = adapter
    }

    override fun initListener() {

        adapter.setOnItemClickListener { adapter, view, position ->
            if (MusicCache.play) {
                EventBus.getDefault().post(MusicServiceEvent(1))
            }
            val customs = adapter.data[position] as BigCustoms
            if (customs.unlocked) {
                // The last position is always the report entry appended in showBigCustomsPassData,
                // so with 3 levels the list has 4 entries and position 3 starts the report flow.
                if (position == adapter.data.size - 1) {
                    if(!isCommit){

                        isCommit = true
                        toCreateNewReport()
                    }

                } else {

                    // The loading indicator stays up until the presenter calls back
                    // showCourseData.
                    mPresenter.getCourseData(partId, customs)
                    showLoading()

                    CommonUtils.buryCustomEvent(mContext, "ClassStudy_StudyPage_BigCheckPoint_Click", mapOf("id" to partId+"——"+customs.levelId))
                }
            } else {
                toast("先完成前面环节才能解锁")
            }

        }

        tb.leftTv.onClick {
            finish()
        }

    }

    override fun initData() {

        partId = intent.getStringExtra("practiceId")
        // Falls back to "14" when the extra is absent; a non-numeric extra makes toInt throw.
        PracticeUtils.rateScale = (intent.getStringExtra("rateScale") ?: "14").toInt()
        mPresenter.getBigCustomsPassData(partId)
        CommonUtils.buryCustomEvent(mContext, "ClassStudy_StudyPage_BigCheckPoint_View", mapOf("partId" to partId))

    }

    override fun onNewIntent(intent: Intent) {

        super.onNewIntent(intent)

        // Reloads for the new part id but keeps the rateScale read in initData.
        partId = intent.getStringExtra("practiceId")
        mPresenter.getBigCustomsPassData(partId)

    }

    /**
     * A BigCustomsResp posted on the bus redraws the screen on the main thread, the same way a
     * presenter result does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(data: BigCustomsResp){
        showBigCustomsPassData(data)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(data: String){
        // Only the exact "bigCustoms" string refetches, so the "book" string this screen posts is
        // ignored here.
        if(data == "bigCustoms"){
            mPresenter.getBigCustomsPassData(partId)
        }
    }
    override fun layoutResID(): Int {
        return R.layout.activity_big_customs_pass_new
    }


    override fun showBigCustomsPassData(data: BigCustomsResp) {

        EventBus.getDefault().post("book")
        this.resp = data
        val list = data.level.toMutableList();
        // Trailing report entry, unlocked once no level is left unpassed
        list.add(BigCustoms(bgColor = "#4ADBFF", name = "Report", unlocked = data.level.none { p -> p.levelPassId == 0 }))
        adapter.setNewData(list)

        Glide.with(mContext)
                .load(data.part.icon)
                .error(R.mipmap.part_error)
                .into(big_customs_img)

        big_customs_book_name.text = data.part.textbookName
        big_customs_part_name.text = data.part.name

        // The score badge appears only once a report exists, that is, when levelPassIds is set.
        if (data.report.levelPassIds == null) {
            tv_fraction.visibility = View.GONE
        } else {
            tv_fraction.visibility = View.VISIBLE
            tv_fraction.text = data.topScore.toString()
            // The ranges overlap at 90 and the first match wins, so 90 or 100 get learn_item_90,
            // 75 gets learn_item_60, and 59 or any value outside 0 to 100 gets learn_item_0.
            when (data.topScore) {
                in 90..100 -> tv_fraction.setBackgroundResource(R.drawable.learn_item_90)
                in 60..90 -> tv_fraction.setBackgroundResource(R.drawable.learn_item_60)
                else -> tv_fraction.setBackgroundResource(R.drawable.learn_item_0)
            }
        }


    }

    override fun showCourseData(data: List<Subject>, bigCustoms: BigCustoms) {
        showLoadSuccess()

        PracticeUtils.showTranslate = false
        // Needs at least one subject; an empty list throws here.
        PracticeUtils.preloadImage(mContext, data[0])

        PracticeUtils.gotoCustomPass(mContext, partId, data, -2, arrayListOf(), bigCustoms)

    }

    private fun toCreateNewReport() {

        // When there is no earlier report, a new one is requested at once without asking.
        if (resp.report.levelPassIds == null) {
            showLoading()
            mPresenter.report(partId)
        } else {
            // True when a level's levelPassId is missing from the report, e.g. levels 5 and 7
            // against a report holding only 5.
            val hasNew = resp.level.any { !resp.report.levelPassIds!!.contains(it.levelPassId) }
            if (hasNew) {
                val dialog = alert("已检测到新的学习成果\n是否现在更新学习报告？") {

                    positiveButton("立即更新") {

                        showLoading()
                        mPresenter.report(partId)

                    }
                    negativeButton("暂不") {
                        isCommit = false
                        // Declining opens the existing report with empty icons rather than the
                        // stored info icons.
                        startActivity<PracticeCompleteActivity>("data" to LearnRecordListResp(id = resp.report.reportId!!,
                                partsId = partId, icon = "", bookIcon = ""))
                    }

                }.build() as AlertDialog
                // Dismissing with back or an outside tap also clears the guard so the entry can be
                // tapped again.
                dialog.setOnCancelListener { isCommit = false }
                dialog.show()
                setDialogWidth(dialog)
            } else {
                isCommit = false
                startActivity<PracticeCompleteActivity>("data" to LearnRecordListResp(id = resp.report.reportId!!,
                        partsId = partId, icon = resp.report.info!!.icon, bookIcon = resp.report.info!!.bookIcon))
            }

        }

    }

    override fun reportSuccess(practiceComplete: PracticeComplete) {
        isCommit = false
        showLoadSuccess()
        startActivity<PracticeCompleteActivity>("data" to LearnRecordListResp(id = practiceComplete.reportId,
                partsId = partId, icon = practiceComplete.icon, bookIcon = practiceComplete.bookIcon))
        // Refetches so the list, stored report ids and score badge reflect the report just
        // created.
        mPresenter.getBigCustomsPassData(partId)
        EventBus.getDefault().post("book")

    }

}

/*
 * Shows the finish screen for one pass of a big-customs practice. On load, it totals gold, read
 * time, listen time, elapsed minutes and repeat scores from the answers held in PracticeUtils,
 * sends them through the presenter and shows an upload dialog. If the upload succeeds,
 * commitFinish stores the returned pass id and requests the level list. showBigCustomsPassData
 * then sets the stars and points the next button at either loading the next level (showCourseData)
 * or requesting a report (reportSuccess). If the upload fails, a retry dialog resends the same
 * totals.
 */
package com.sylario.tutuenglish.view.practice.bigCustomsPassFinish

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.course.BigCustoms
import com.sylario.tutuenglish.data.course.BigCustomsResp
import com.sylario.tutuenglish.data.mine.LearnRecordListResp
import com.sylario.tutuenglish.data.practice.BigCustomsCompleteReq
import com.sylario.tutuenglish.data.practice.PracticeComplete
import com.sylario.tutuenglish.data.practice.Subject
import com.sylario.tutuenglish.database.entity.RepeatScore
import com.sylario.tutuenglish.util.app.PracticeUtils
import com.sylario.tutuenglish.view.practice.practiceComplete.PracticeCompleteActivity
import com.githang.statusbar.StatusBarCompat
import kotlinx.android.synthetic.main.activity_big_customs_pass_finish.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

class BigCustomsPassFinishActivity :
    BaseActivity<BigCustomsPassFinishContract.View, BigCustomsPassFinishPresenter>(),
    BigCustomsPassFinishContract.View {

    private lateinit var partId: String
    private lateinit var passId: String
    override var mPresenter: BigCustomsPassFinishPresenter = BigCustomsPassFinishPresenter()
    private var goldCount: Int = 0
    /**
     * Filled once in initData and reused unchanged by the retry dialog, so a resubmission sends
     * the same list.
     */
    val repeatScores = ArrayList<RepeatScore>()
    var readTime = 0
    var listenTime = 0
    var times = 0L
    /**
     * Assigned only in showCompleteError; both of that dialog's buttons dismiss it.
     */
    private lateinit var alertDialog: AlertDialog

    override fun layoutResID(): Int = R.layout.activity_big_customs_pass_finish

    override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
        close.onClick { finish() }
    }

    override fun initListener() {
        replay.onClick {
            // Restarts with the subjects still held in PracticeUtils.mSubjects, using the same
            // argument shape as showCourseData but without a level object.
            PracticeUtils.gotoCustomPass(mContext, partId, PracticeUtils.mSubjects, -2, ArrayList())
        }
    }

    override fun initData() {
        // Must hold a numeric string, because the request calls partId.toInt(), which throws
        // NumberFormatException otherwise.
        partId = intent.getStringExtra("partId")
        PracticeUtils.mAnswers.forEach {
            goldCount += it.gold
            it.repeatScores.forEach { item ->
                val repeatScore = RepeatScore(
                    item.subjectOneId,
                    item.dialogueId,
                    item.score,
                    item.audioUrl
                )
                repeatScore.answer = null
                repeatScores.add(repeatScore)
            }
            // A duration is added only when it is positive, so a missing or reversed timestamp
            // cannot reduce the total.
            if (it.endTime - it.beginTime > 0) {
                times += it.endTime - it.beginTime
            }
            readTime += it.readTime
            listenTime += it.listenTime
        }

        // milliseconds to whole minutes, rounded up and capped at 60
        times = times / 1000 / 60 + 1
        // Examples: 0 ms gives 0+1 = 1; 150000 ms gives 2+1 = 3; 5000000 ms gives 83+1 = 84, which
        // is capped to 60.
        if (times > 60) {
            times = 60L
        }

        // A levelPassId of 0 is sent as null. PracticeUtils.mBigCustoms must already be set, or
        // the !! operator throws NullPointerException.
        val body = BigCustomsCompleteReq(
            if (PracticeUtils.mBigCustoms!!.levelPassId == 0) null else PracticeUtils.mBigCustoms!!.levelPassId,
            partId.toInt(),
            PracticeUtils.mBigCustoms!!.levelId,
            goldCount,
            readTime,
            listenTime,
            times.toInt(),
            repeatScores
        )
        mPresenter.commitBigCustomsRecord(body)
        // Hidden again by either commitFinish or showCompleteError, whichever the presenter calls
        // back.
        showUploadDialog("学习数据上传中，请稍后...")
    }

    override fun commitFinish(data: Map<String, String>) {
        hideUploadDialog()
        // getValue throws NoSuchElementException if the key is absent. showBigCustomsPassData
        // later uses this id to find the finished level.
        passId = data.getValue("passId")
        PracticeUtils.recordCurrentQuestion(PracticeUtils.mSubjects, 0, emptyList(), partId)
        // The result arrives in showBigCustomsPassData.
        mPresenter.getBigCustomsPassData(partId)

        EventBus.getDefault().post("book")
    }

    override fun showCompleteError() {
        hideUploadDialog()
        // Not cancelable, so the user must choose between giving up (closing the screen) and
        // resubmitting.
        AlertDialog.Builder(mContext, R.style.dialog).apply {
            val inflate = layoutInflater.inflate(R.layout.dialog_recommit, null)
            inflate.findViewById<TextView>(R.id.cancel).onClick {
                alertDialog.dismiss()
                finish()
            }
            inflate.findViewById<TextView>(R.id.confirm).onClick {
                // Rebuilds the request from the fields totalled in initData; nothing is
                // recalculated, so the retry sends identical totals.
                val body = BigCustomsCompleteReq(
                    if (PracticeUtils.mBigCustoms!!.levelPassId == 0) null else
                        PracticeUtils.mBigCustoms!!.levelPassId,
                    partId.toInt(),
                    PracticeUtils.mBigCustoms!!.levelId,
                    goldCount,
                    readTime,
                    listenTime,
                    times.toInt(),
                    repeatScores
                )
                mPresenter.commitBigCustomsRecord(body)
                alertDialog.dismiss()
            }

            setView(inflate)
            setCancelable(false)
            alertDialog = show()
        }
    }

    override fun showBigCustomsPassData(data: BigCustomsResp) {
        hideUploadDialog()
        // Matches by comparing the level id as a string with passId. first throws
        // NoSuchElementException if no level matches.
        val customs = data.level.first { it.levelPassId.toString() == passId }
        // Replaces the shared level, so the next submission and any next pass use this level's
        // ids.
        PracticeUtils.mBigCustoms = customs
        val index = data.level.indexOf(customs)
        // When the finished level is the last in the list, the button asks for a report instead of
        // a next level.
        val isLast = data.level.last() == customs
        if (isLast) {
            tv.text = "生成学习报告"
            iv_1.visibility = View.GONE
            iv_2.visibility = View.VISIBLE
            next.onClick {
                mPresenter.report(partId)
            }
        } else {
            tv.text = "下一关"
            iv_1.visibility = View.VISIBLE
            iv_2.visibility = View.GONE
            next.onClick {
                // index + 1 is always in range here, because this branch runs only when customs is
                // not the last element.
                mPresenter.getCourseData(partId, data.level[index + 1])
                showLoading()
            }
        }
        // Example: a score of 75 falls in 60..89 and shows two selected stars. A score outside
        // 0..100 matches no branch and leaves the star images as they were.
        when (customs.score) {
            in 0..59 -> {
                star1.setImageDrawable(
                    ContextCompat.getDrawable(mContext, R.drawable.star_selected_2))
                star2.setImageDrawable(
                    ContextCompat.getDrawable(mContext, R.drawable.star_unselected))
                star3.setImageDrawable(
                    ContextCompat.getDrawable(mContext, R.drawable.star_unselected))
            }
            in 60..89 -> {
                star1.setImageDrawable(
                    ContextCompat.getDrawable(mContext, R.drawable.star_selected_2))
                star2.setImageDrawable(
                    ContextCompat.getDrawable(mContext, R.drawable.star_selected_2))
                star3.setImageDrawable(
                    ContextCompat.getDrawable(mContext, R.drawable.star_unselected))
            }
            in 90..100 -> {
                star1.setImageDrawable(
                    ContextCompat.getDrawable(mContext, R.drawable.star_selected_2))
                star2.setImageDrawable(
                    ContextCompat.getDrawable(mContext, R.drawable.star_selected_2))
                star3.setImageDrawable(
                    ContextCompat.getDrawable(mContext, R.drawable.star_selected_2))
            }
        }

        // Posts the whole level response to EventBus subscribers.
        EventBus.getDefault().post(data)
    }

    override fun showCourseData(data: List<Subject>, bigCustoms: BigCustoms) {
        showLoadSuccess()
        // data[0] throws if the presenter returns an empty subject list.
        PracticeUtils.preloadImage(mContext, data[0])
        PracticeUtils.gotoCustomPass(
            mContext,
            partId,
            data,
            -2,
            ArrayList(),
            bigCustoms
        )
        // Closed so that the started practice replaces this screen rather than stacking on it.
        finish()
    }

    override fun reportSuccess(practiceComplete: PracticeComplete) {
        EventBus.getDefault().post("book")
        EventBus.getDefault().post("bigCustoms")

        // Opens the report screen with a LearnRecordListResp built from the report id, part id and
        // icons, passed as the "data" extra; this screen then closes.
        AnkoInternals.internalStartActivity(
            this,
            PracticeCompleteActivity::class.java, arrayOf(
                "data" to LearnRecordListResp(
                    practiceComplete.reportId, partId,
                    practiceComplete.icon, practiceComplete.bookIcon
                )
            )
        )
        finish()
    }

}

/*
 * Shows a loading screen while a practice's questions are fetched, then opens the practice.
 * initData starts a timer that fakes progress up to a random cap and asks the presenter for the
 * practice, which answers through showPractice or showError. showPractice stops that timer, runs a
 * faster one from the reached value to 100, then reads stored answers to pick a resume position
 * and calls PracticeUtils.gotoCustomPass. After showError the bar sits at 0 and is enabled, and
 * tapping it restarts the timer and the request. mProgress2 carries the reached percentage from
 * the first timer to the second.
 */
package com.sylario.tutuenglish.view.practice.startPractice

import android.app.Activity
import android.app.AlertDialog

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.sylario.common_library.base.BaseApplication
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.practice.Subject
import com.sylario.tutuenglish.database.entity.Answer
import com.sylario.tutuenglish.util.PracticeContinueToast
import com.sylario.tutuenglish.util.RxTimer
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.PracticeUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.view.music.MusicServiceEvent
import com.githang.statusbar.StatusBarCompat

import kotlin.random.Random

import kotlinx.android.synthetic.main.activity_start_practice.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.alert
import org.jetbrains.anko.sdk27.coroutines.onClick

class StartPracticeActivity : BaseActivity<StartPracticeContract.View, StartPracticePresenter>(), StartPracticeContract.View {

    /**
     * Running counter for showTips; it is taken modulo the tip count, so tips repeat in a cycle.
     */
    private var index = 0
    /**
     * Random cap for the first progress timer, set in initView.
     */
    var mProgress = 0
    /**
     * Last tick value the first timer reached; showPractice continues the bar from here.
     */
    var mProgress2 = 0
    private lateinit var originalTips: List<String>

    var mSubject = arrayListOf<Subject>()

    var practiceId = "0"
    /**
     * Resume position passed to gotoCustomPass: -2 when no answers are stored, otherwise the last
     * answer's position minus one.
     */
    var mPosition = -1
    lateinit var answers: ArrayList<Answer>
    lateinit var rxTimer: RxTimer
    override var showPlay = false
    override var mPresenter = StartPracticePresenter()

    private fun showTips() {
        originalTips.let {
            if (it.isNotEmpty()) {
                // Each call shows the next tip, e.g. with three tips the counter values 0, 1, 2, 3
                // show tips 0, 1, 2, 0; literal backslash-n sequences become real line breaks.
                tv_content.text = it[index++ % it.size].replace("\\n", "\n")
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        rxTimer.cancel()
    }

    override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, ContextCompat.getColor(mContext, R.color.colorPrimary))
        practiceId = intent.getStringExtra("practiceId")
        // A missing rateScale extra falls back to 14.
        PracticeUtils.rateScale = Integer.parseInt(intent.getStringExtra("rateScale") ?: "14")
        // Stays disabled until showError enables it for a retry.
        progressBar.isEnabled = false
        // The upper bound is exclusive, so this is 80..94. The first timer stops at mProgress + 1
        // at most, which keeps 100 - mProgress2 at 5 or more, and the divisor in showPractice is never
        // zero.
        mProgress = Random.nextInt(80, 95)
        Glide.with(BaseApplication.instance)
            .asGif()
            .load(R.drawable.question_loading)
            .into(iv_icon)
    }

    override fun initData() {
        EventBus.getDefault().post(MusicServiceEvent(1))
        originalTips = SPUtils.getTips()
        showTips()

        rxTimer = RxTimer()
        // Integer division makes the bar reach the cap in about 2.5 s, e.g. a cap of 80 gives 31
        // ms ticks, 2480 ms in all.
        rxTimer.interval((2500 / mProgress).toLong()) { t ->
            mProgress2 = t.toInt()
            if (t <= mProgress) {
                tv_progress.text = "课程飞速加载中(" + t + "%)，完成将自动开始..."
                progressBar.progress = mProgress2
            } else {
                // Past the cap the timer stops itself, so the bar waits at the cap until the
                // presenter answers.
                rxTimer.cancel()
            }
        }

        // Sent after the timer starts; the result comes back through showPractice or showError.
        mPresenter.getPractice(practiceId)

    }

    override fun initListener() {
        title_bar.leftTv.onClick {
            rxTimer.cancel()
            finish()
        }

        progressBar.onClick {
            // progress is reset to 0 after a failed load: retry
            if (progressBar.progress == 0) {
                progressBar.isEnabled = false
                rxTimer.cancel()
                // Restarts the same fake progress with the unchanged cap from initView.
                rxTimer.interval((2500 / mProgress).toLong()) { t ->
                    mProgress2 = t.toInt()
                    if (t <= mProgress) {
                        tv_progress.text = "课程飞速加载中(" + t + "%)，完成将自动开始..."
                        progressBar.progress = mProgress2
                    } else {
                        rxTimer.cancel()
                    }
                }
                mPresenter.getPractice(practiceId)
            } else {
                // Opens the practice directly with the data showPractice stored; this needs
                // answers assigned and mSubject non-empty.
                progressBar.isEnabled = false
                PracticeUtils.mBigCustoms = null
                PracticeUtils.showTranslate = false
                PracticeUtils.preloadImage(mContext, mSubject[0])
                LogUtils.i("当前题目：" + GsonUtils.toJson(mSubject))
                LogUtils.i("当前答案：" + GsonUtils.toJson(answers))
                PracticeUtils.gotoCustomPass(mContext, practiceId, mSubject, mPosition, answers)
                CommonUtils.buryCustomEvent(mContext, "ClassStudy_StudyPage_NoBigCheckPoint_View", mapOf("partId" to practiceId))
            }
        }

        root.onClick {
            showTips()
        }
    }

    override fun showPractice(subjectList: List<Subject>) {
        // Stops the first timer, so mProgress2 keeps the value it reached.
        rxTimer.cancel()
        mSubject.clear()
        mSubject.addAll(subjectList)

        if (mSubject.isEmpty()) {
            val dialog = alert("暂无相关数据") { positiveButton("好的") { finish() } }.build() as AlertDialog
            dialog.show()
            setDialogWidth(dialog)
        } else {
            // Finishes the bar in about 0.8 s, e.g. mProgress2 of 90 gives 80 ms ticks, and the
            // bar shows 90 plus the tick until the sum passes 100 at tick 11.
            rxTimer.interval((800 / (100 - mProgress2)).toLong()) {
                if ((mProgress2 + it) <= 100) {
                    tv_progress.text = "课程飞速加载中(" + (mProgress2 + it) + "%)，完成将自动开始..."
                    progressBar.progress = (mProgress2 + it).toInt()
                } else {
                    rxTimer.cancel()
                    // Stored answers are read only once the bar has completed.
                    answers = PracticeUtils.getAnswers(practiceId) as ArrayList<Answer>
                    LogUtils.i("当前查询答案：" + GsonUtils.toJson(answers))
                    EventBus.getDefault().post("book")
                    mPosition = -2
                    answers.lastOrNull()?.let {
                        mPosition = it.position.toInt() - 1
                    }

                    // Example: a last stored position of 5 gives 4 and shows the continue toast; a
                    // position of 1 gives 0 and no toast.
                    if (mPosition > 0) {
                        PracticeContinueToast.show(mContext)
                    }
                    // Same reset and navigation as the manual branch in initListener.
                    PracticeUtils.mBigCustoms = null
                    PracticeUtils.showTranslate = false
                    PracticeUtils.preloadImage(mContext, mSubject[0])
                    LogUtils.i("跳转-----参数 " + practiceId + " " + mSubject.toString() + " " + mPosition + " " + answers.toString())
                    PracticeUtils.gotoCustomPass(mContext, practiceId, mSubject, mPosition, answers)

                    CommonUtils.buryCustomEvent(mContext, "ClassStudy_StudyPage_NoBigCheckPoint_View", mapOf("partId" to practiceId))
                }
            }
        }
    }

    override fun showError(msg: String) {
        super.showError(msg)
        rxTimer.cancel()
        // Progress 0 with the bar enabled is what the click handler treats as a retry request.
        progressBar.isEnabled = true
        tv_progress.text = "加载失败，点击重试"
        progressBar.progress = 0
    }

    override fun layoutResID() = R.layout.activity_start_practice
}

/*
 * Shows the pause menu over a practice session and reports the learner's choice through the
 * activity result code: 1 quit, 2 restart, 3 continue. Subjects, answers and the big-level marker
 * come from PracticeUtils shared state, while the intent supplies only part id, position and the
 * quit-confirm flag. Quitting may first pass through a confirmation dialog that plays a voice
 * prompt. Each button and the back key end by setting a result and closing through
 * ActivityManager.
 */
package com.sylario.tutuenglish.view.practice.close

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.sylario.common_library.utils.ActivityManager
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.practice.Subject
import com.sylario.tutuenglish.database.entity.Answer
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.PracticeUtils
import com.sylario.tutuenglish.util.media_player.MyExoPlayer
import com.jakewharton.rxbinding2.view.RxView

import org.jetbrains.anko.sdk27.coroutines.onClick

import java.util.concurrent.TimeUnit

/**
 * 退出页面
 */
@SuppressLint("CheckResult", "SetTextI18n")
class CloseActivity : BaseActivity<CloseContract.View, ClosePresenter>(), CloseContract.View {
    override var mPresenter: ClosePresenter = ClosePresenter()
    override var fullScreen: Boolean = true

    override fun initView() {
    }

    /**
     * Kept so the dialog's own yes and no handlers can dismiss it; assigned when showConfirmDialog
     * shows it.
     */
    var dialog: AlertDialog? = null
    lateinit var partId: String
    /**
     * Index of the current question in mSubject, taken from the "position" extra with 0 as
     * default; it must be a valid index because the analytics code reads mSubject at it.
     */
    var mSubjectPosition: Int = 0
    lateinit var mSubject: List<Subject>
    /**
     * When true, quitting asks for confirmation even outside a big level.
     */
    var showQuitConfirm = false

    override fun layoutResID() = R.layout.activity_close


    /**
     * Result codes handed to setResult for continue, restart and quit.
     */
    val mContinue = 3
    private val mRestart = 2
    val mQuit = 1

    override fun initData() {
        showQuitConfirm = intent.getBooleanExtra("quitConfirm", false)
        mSubjectPosition = intent.getIntExtra("position", 0)
        answers = PracticeUtils.mAnswers
        mSubject = PracticeUtils.mSubjects
        // The !! makes a missing partId extra fail as soon as the screen starts.
        partId = intent.getStringExtra("partId")!!
        val tvClose = findViewById<TextView>(R.id.textView7)
        // A null PracticeUtils.mBigCustoms marks an ordinary level, labelled Save & Quit; inside a
        // big level the button reads Quit.
        tvClose.text = if (PracticeUtils.mBigCustoms == null) "Save & Quit" else "Quit"
        mMediaPlayer = MyExoPlayer()
    }

    lateinit var mMediaPlayer: MyExoPlayer
    private lateinit var answers: ArrayList<Answer>

    override fun initListener() {

        // throttleFirst drops further taps within one second, so a double tap cannot set a result
        // or close twice.
        RxView.clicks(findViewById<ImageView>(R.id.btn_quit)).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Big levels always confirm, and other levels confirm only when the caller asked;
                // without confirmation the jump-out event is logged with isBig false before
                // quitting.
                if (PracticeUtils.mBigCustoms != null || showQuitConfirm) {
                    showConfirmDialog()
                } else {
                    CommonUtils.buryCustomEvent(
                        mContext,
                        "ClassStudy_StudyPage_JumpOut_Count",
                        mapOf(
                            "partId" to partId,
                            "position" to mSubjectPosition.toString(),
                            "isBig" to false.toString(),
                            "type" to mSubject[mSubjectPosition].customsPassId.toString()
                        )
                    )
                    setResult(mQuit)
                    ActivityManager.closeActivity(CloseActivity::class.java)
                }
            }
        RxView.clicks(findViewById<ImageView>(R.id.btn_restart)).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Restart deletes this part's saved record through PracticeUtils before reporting
                // result 2.
                PracticeUtils.deleteRecord(partId)
                setResult(mRestart)
                ActivityManager.closeActivity(CloseActivity::class.java)
            }
        RxView.clicks(findViewById<ImageView>(R.id.btn_continue)).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                setResult(mContinue)
                ActivityManager.closeActivity(CloseActivity::class.java)
            }
    }

    private fun showConfirmDialog() {
        // Plays the quit-confirm hint from a raw resource URI built from its resource id.
        mMediaPlayer.play("rawresource:///${R.raw.hint_22_quit_confirm}")
        val builder = AlertDialog.Builder(mContext, R.style.dialog)
        val inflate = layoutInflater.inflate(R.layout.dialog_learn_quit_confirm, null)
        val title = inflate.findViewById<TextView>(R.id.title)
        // The warning wording differs according to whether a big level is active.
        title.text =
            if (PracticeUtils.mBigCustoms == null) "退出后\n此关卡需要重新开始哦~" else "退出后\n需要重新开始哦~"
        inflate.findViewById<View>(R.id.yes).onClick {
            // Logging happens here only inside a big level; a confirmation reached through
            // showQuitConfirm alone quits without an event.
            if (PracticeUtils.mBigCustoms != null) {
                CommonUtils.buryCustomEvent(
                    mContext,
                    "ClassStudy_StudyPage_JumpOut_Count",
                    mapOf(
                        "partId" to partId,
                        "position" to mSubjectPosition.toString(),
                        "isBig" to true.toString(),
                        "type" to mSubject[mSubjectPosition].customsPassId.toString()
                    )
                )
            }
            // The prompt is stopped before dismissal on both the yes and no paths.
            mMediaPlayer.stop(true)
            dialog?.dismiss()
            setResult(mQuit)
            ActivityManager.closeActivity(CloseActivity::class.java)
        }
        inflate.findViewById<View>(R.id.no).onClick {
            mMediaPlayer.stop(true)
            dialog?.dismiss()
            setResult(mContinue)
            ActivityManager.closeActivity(CloseActivity::class.java)
        }
        builder.setView(inflate)
        // Not cancelable, so the learner must choose yes or no.
        builder.setCancelable(false)
        dialog = builder.show()
    }

    /**
     * Back acts as continue instead of plain finishing, so the caller still receives a result
     * code.
     */
    override fun onBackPressed() {
        setResult(mContinue)
        ActivityManager.closeActivity(CloseActivity::class.java)
    }

    override fun onDestroy() {
        // Releases the player created in initData before the base teardown runs.
        mMediaPlayer.release()
        super.onDestroy()
    }

}

/*
 * Shows one practice subject's scene image, plays its sentence audio, and 1500 ms after playback
 * ends calls PracticeUtils.gotoCustomPass. Subjects and answers come from PracticeUtils, while
 * position and partId come from the launching intent. The close screen's result, under request
 * code 1024, decides whether to finish, jump with index -1 or replay the audio.
 */
package com.sylario.tutuenglish.view.practice.transition

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.constraintlayout.widget.Group

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.practice.Subject
import com.sylario.tutuenglish.database.entity.Answer
import com.sylario.tutuenglish.util.RxTimer
import com.sylario.tutuenglish.util.app.PracticeUtils
import com.sylario.tutuenglish.util.media_player.MyExoPlayer
import com.sylario.tutuenglish.view.practice.close.CloseActivity
import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.startActivityForResult

class TransitionActivity : BaseActivity<TransitionContract.View, TransitionPresenter>(),
    TransitionContract.View {

    private var mSubjectPosition = 0
    private lateinit var partId: String
    private lateinit var mMediaPlayer: MyExoPlayer
    private lateinit var mSubject: ArrayList<Subject>
    private lateinit var rxTimer: RxTimer

    override var mPresenter: TransitionPresenter = TransitionPresenter()
    override fun layoutResID(): Int = R.layout.activity_transition
    override var fullScreen: Boolean = true
    private lateinit var answers: ArrayList<Answer>
    private var isBack = true

    override fun initView() {
        mMediaPlayer = MyExoPlayer()
    }

    override fun initData() {
        mSubjectPosition = intent.getIntExtra("position", 0)
        this.partId = intent.getStringExtra("partId")
        this.answers = PracticeUtils.mAnswers
        this.mSubject = PracticeUtils.mSubjects
        rxTimer = RxTimer()
        // Progress is an integer percent of position over list size, e.g. position 3 of 10
        // subjects gives 30; an empty list would divide by zero.
        findViewById<View>(R.id.top).findViewById<ProgressBar>(R.id.pb_schedule).progress =
            (mSubjectPosition * 100 / mSubject.size)
        if (Config.UNLOCK)
            findViewById<View>(R.id.top).findViewById<Group>(R.id.top_group).visibility = View.VISIBLE
        Glide.with(mContext)
            .load(mSubject[mSubjectPosition].sceneGraph)
            .into(findViewById<ImageView>(R.id.iv_icon))
        // Without sentence audio the screen still moves on after the delay, but initAnswer is
        // skipped for this subject.
        if (TextUtils.isEmpty(mSubject[mSubjectPosition].sentenceAudio)) {
            ToastUtils.showShort("音频资源异常")
            toNext()
        } else {
            PracticeUtils.initAnswer(
                partId,
                mSubject[mSubjectPosition].customsPassId,
                mSubjectPosition.toLong(),
                answers
            )
            mMediaPlayer.play(mSubject[mSubjectPosition].sentenceAudio, object :
                MyExoPlayer.OnPlayCompleteListener {
                override fun onComplete() {
                    toNext()
                }
            })
        }
    }

    /**
     * Navigates after a 1500 ms timer, passing the current position; cancelling rxTimer before it
     * fires stops the navigation.
     */
    private fun toNext() {
        rxTimer.timer(1500, object : RxTimer.RxAction {
            override fun action(number: Long) {
                PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition, answers)
            }
        })
    }

    override fun initListener() {
        RxView.clicks(findViewById<View>(R.id.top).findViewById<Button>(R.id.btn_previous))
            .throttleFirst(1, TimeUnit.SECONDS).subscribe {
                mMediaPlayer.stop(true)
                // Passes two less than the position used by toNext and the skip button.
                PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition - 2, answers)
            }
        RxView.clicks(findViewById<View>(R.id.top).findViewById<Button>(R.id.btn_leapfrog))
            .throttleFirst(1, TimeUnit.SECONDS).subscribe {
                mMediaPlayer.stop(true)
                PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition, answers)
            }
        RxView.clicks(findViewById<View>(R.id.top).findViewById<ImageView>(R.id.btn_left))
            .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                mMediaPlayer.stop(true)
                rxTimer.cancel()
                showClose()
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results of the request started in showClose are handled.
        if (requestCode == 1024) {
            when (resultCode) {
                1 -> {
                    finish()
                }
                2 -> PracticeUtils.gotoCustomPass(mContext, partId, mSubject, -1, answers)
                // Replays this subject's audio as initData does, without calling initAnswer again,
                // and then schedules toNext.
                3 -> {
                    if (TextUtils.isEmpty(mSubject[mSubjectPosition].sentenceAudio)) {
                        ToastUtils.showShort("音频资源异常")
                        toNext()
                    } else {
                        mMediaPlayer.play(
                            mSubject[mSubjectPosition].sentenceAudio,
                            object : MyExoPlayer.OnPlayCompleteListener {
                                override fun onComplete() {
                                    toNext()
                                }
                            })
                    }
                }
            }
        }
    }

    private fun showClose() {
        mMediaPlayer.setPause()
        val pairs: Array<Pair<String, Any>> = arrayOf(
            "position" to mSubjectPosition,
            "partId" to partId
        )
        // The current position and partId are sent as extras to CloseActivity, whose result comes
        // back to onActivityResult under request code 1024.
        startActivityForResult<CloseActivity>(1024, *pairs)
    }

    override fun onBackPressed() {
        // super is not called, so back never finishes directly; while isBack is true it opens the
        // close screen instead.
        if (isBack) showClose()
    }

    override fun onResume() {
        super.onResume()
        // setPlay here and setPause in onPause tie playback to the activity being in the
        // foreground.
        mMediaPlayer.setPlay()
    }

    override fun onPause() {
        super.onPause()
        mMediaPlayer.setPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing the player and cancelling the timer stop a completion callback or pending
        // navigation from running after destruction.
        mMediaPlayer.release()
        rxTimer.cancel()
    }
}

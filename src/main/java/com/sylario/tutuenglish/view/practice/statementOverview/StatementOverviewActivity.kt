/*
 * Plays a practice item's sentences one by one, adding each sentence to the on-screen list once
 * the one before it ends, then shows navigation buttons and possibly a two-step guide. initData
 * reads the shared subject and answer lists from PracticeUtils, shows the first sentence and
 * starts its audio with mDoubleListener. That listener moves position forward on each track end
 * and either plays the next sentence or ends the sequence. mDoubleListener is lateinit and
 * initData uses it, so initListener must run before initData. Pausing and closing go through
 * CloseActivity under request code 1024, and its result code decides whether the activity resumes,
 * finishes or jumps to another item.
 */
package com.sylario.tutuenglish.view.practice.statementOverview

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sylario.common_library.utils.ActivityManager
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.practice.StatementOverviewAdapter
import com.sylario.tutuenglish.adapter.practice.StatementTranslationAdapter
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.practice.SourceVOS
import com.sylario.tutuenglish.data.practice.Subject
import com.sylario.tutuenglish.database.entity.Answer
import com.sylario.tutuenglish.util.RxTimer
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.PracticeUtils
import com.sylario.tutuenglish.util.media_player.MyExoPlayer
import com.sylario.tutuenglish.view.practice.close.CloseActivity
import com.google.android.exoplayer2.Player
import com.google.android.flexbox.FlexboxLayoutManager
import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_statement_overview.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class StatementOverviewActivity : BaseActivity<StatementOverviewContract.View,StatementOverviewPresenter>(), StatementOverviewContract.View {

    private lateinit var statementAdapter: StatementOverviewAdapter
    private lateinit var translateAdapter: StatementTranslationAdapter
    override var mPresenter: StatementOverviewPresenter = StatementOverviewPresenter()
    override var fullScreen: Boolean = true
    /**
     * Index of the current item in mSubject, taken from the "position" extra; it also drives the
     * progress bar and the previous/next targets.
     */
    private var mSubjectPosition: Int = 0
    /**
     * Index in source of the sentence now playing; the end listener increments it and a horn tap
     * resets it to 0.
     */
    private var position: Int = 0
    private lateinit var source: ArrayList<SourceVOS>
    private var answer: Answer? = null
    /**
     * True while the sentence sequence plays; a horn tap is ignored until the sequence has ended.
     */
    private var isPlaying: Boolean = false
    private lateinit var partId: String
    private lateinit var mDoubleListener: Player.EventListener
    private lateinit var answers: ArrayList<Answer>
    private lateinit var mSubject: ArrayList<Subject>
    /**
     * Set in onStop and read once in onResume, so the close screen reopens after the app returns
     * from the background.
     */
    private var showClose: Boolean = false
    private lateinit var rxTimer: RxTimer
    /**
     * Keeps showGuide to the first completed sequence of this activity instance; later completions
     * only pulse the horn.
     */
    private var hasShowGuide: Boolean = false
    private lateinit var mMediaPlayer: MyExoPlayer
    /**
     * -1 until a guide step is set; 0 and 1 are visible steps, and any higher value closes the
     * guide.
     */
    private var guideStep: Int = -1
    /**
     * Result of PracticeUtils.getShowGuideTime; 1 opens the full guide, and 3 keeps guideImg
     * hidden.
     */
    private var state: Int = 0

    override fun layoutResID(): Int {
        return R.layout.activity_statement_overview
    }

    /**
     * Step 0 shows the first hint and plays its audio, and step 1 shows the second. Any other step
     * closes the overlay, stops the audio and starts the horn pulse. Guide clicks pass guideStep +
     * 1, so a click on step 1 closes the guide.
     */
    private fun setGuideStep(step: Int) {
        when (step) {
            0 -> {
                iv2.visibility = View.GONE
                finger2.visibility = View.GONE
                tv2.visibility = View.GONE

                iv1.visibility = View.VISIBLE
                finger1.visibility = View.VISIBLE
                tv1.visibility = View.VISIBLE

                mMediaPlayer.play("rawresource:///${R.raw.content_09_guide_horn}")
            }
            1 -> {
                iv1.visibility = View.GONE
                finger1.visibility = View.GONE
                tv1.visibility = View.GONE

                iv2.visibility = View.VISIBLE
                finger2.visibility = View.VISIBLE
                tv2.visibility = View.VISIBLE
                mMediaPlayer.play("rawresource:///${R.raw.content_10_guide_statement_overview_step_1}")
            }
            else -> {
                // guideImg lets the user replay the guide, so it appears only when state is not 3.
                if (state != 3) {
                    guideImg.visibility = View.VISIBLE
                }
                mMediaPlayer.stop(true)
                guide.visibility = View.GONE
                setAnim(iv_horn)
                rl.postInvalidate()
            }
        }
        guideStep = step
    }

    override fun initView() {
        mMediaPlayer = MyExoPlayer()
        // Flexbox wraps sentence items onto new lines as they are appended.
        val manager = FlexboxLayoutManager(mContext)
        rv_statement.layoutManager = manager
        statementAdapter = StatementOverviewAdapter(null)
        rv_statement.adapter = statementAdapter
        translate_rv.layoutManager = LinearLayoutManager(mContext)
        translateAdapter = StatementTranslationAdapter(ArrayList())
        translate_rv.adapter = translateAdapter
        translateAdapter.bindToRecyclerView(translate_rv)
        translate_rv.visibility = View.GONE
        // Switch and label are visible by default; initData hides them when the subject has
        // disPlay not true.
        top.findViewById<ImageView>(R.id.switch_iv).visibility = View.VISIBLE
        top.findViewById<TextView>(R.id.word).visibility = View.VISIBLE
    }

    override fun initData() {
        CommonUtils.buryCommonEvent(mContext, "ClassStudy_SentenceOverview_SubtitleSwitch_View")
        mSubjectPosition = intent.getIntExtra("position", 0)
        partId = intent.getStringExtra("partId")
        answers = PracticeUtils.mAnswers
        mSubject = PracticeUtils.mSubjects
        val top = findViewById<View>(R.id.top)
        if (Config.UNLOCK) {
            top.findViewById<Group>(R.id.top_group).visibility = View.VISIBLE
        }
        rxTimer = RxTimer()
        // Integer percentage of items before this one. For example, item 3 of 12 gives 3 * 100 /
        // 12 = 25.
        top.findViewById<ProgressBar>(R.id.pb_schedule).progress = mSubjectPosition * 100 / mSubject.size
        // When the resource check fails, an error is shown with a callback that moves on to the
        // next item, and this method returns before any audio starts.
        if (PracticeUtils.checkResourceIllegal(partId, mSubjectPosition)) {
            PracticeUtils.customPassError(mContext) {
                PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition, answers)
            }
            return
        }
        val id = mSubject[mSubjectPosition].customsPassId
        val answerPosition = mSubjectPosition.toLong()
        answer = PracticeUtils.initAnswer(partId, id, answerPosition, answers)

        // The cast requires sourceVOS to be a java.util.ArrayList at runtime, or it throws
        // ClassCastException.
        source = mSubject[mSubjectPosition].sourceVOS as java.util.ArrayList<SourceVOS>
        // Tells the adapter whether this item has only one sentence.
        statementAdapter.flag = source.size == 1
        if (mSubject[mSubjectPosition].disPlay == true) {
            findViewById<TextView>(R.id.word).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.switch_iv).visibility = View.VISIBLE
            // PracticeUtils.showTranslate holds the switch state, so each new item opens with the
            // same subtitle choice.
            if (PracticeUtils.showTranslate) {
                translate_rv.visibility = View.VISIBLE
                top.findViewById<ImageView>(R.id.switch_iv).setImageResource(R.mipmap.switch_yellow_on)
            } else {
                translate_rv.visibility = View.GONE
                top.findViewById<ImageView>(R.id.switch_iv).setImageResource(R.mipmap.switch_white_off)
            }
        } else {
            translate_rv.visibility = View.GONE
            findViewById<ImageView>(R.id.switch_iv).visibility = View.GONE
            findViewById<TextView>(R.id.word).visibility = View.GONE
        }
        // The horn animates while audio plays; the end listener stops it after every track.
        startHornAnimal()
        // Both adapters share the same list, so sentences added later show up in both
        val list = arrayListOf(source[position])
        statementAdapter.setNewData(list)
        translateAdapter.setNewData(list)
        val audio = source[position].audio
        // Only the first sentence is started here; the listener chains the rest.
        mMediaPlayer.play(audio, mDoubleListener)
        isPlaying = true
    }

    override fun initListener() {
        mDoubleListener = object : Player.EventListener {
            // Example with three sentences: when sentence 0 ends, position becomes 1, and sentence
            // 1 plays and is appended. When sentence 2 ends, position becomes 3 and the completion
            // branch runs.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    ++position
                    stopHornAnimal()
                    if (position < source.size) {
                        startHornAnimal()
                        mMediaPlayer.play(source[position].audio, mDoubleListener)
                        statementAdapter.addData(source[position])
                    } else {
                        // The "last" button appears only when a previous item exists and its
                        // customsPassId is 10.
                        if (mSubjectPosition - 1 >= 0) {
                            if (mSubject[mSubjectPosition - 1].customsPassId == 10)
                                last.visibility = View.VISIBLE
                        }
                        next.visibility = View.VISIBLE
                        isPlaying = false
                        guideImg.isClickable = true
                        // The first completion goes to showGuide; later ones only restart the
                        // pulse.
                        if (!hasShowGuide) {
                            showGuide()
                            hasShowGuide = true
                        } else {
                            setAnim(iv_horn)
                            rl.postInvalidate()
                        }
                    }
                }
            }
        }
        // throttleFirst drops further taps within one second. Skipping calls gotoCustomPass with
        // the same arguments as the next button.
        RxView.clicks(top.findViewById<Button>(R.id.btn_leapfrog)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mMediaPlayer.stop(true)
            PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition, answers)
        }

        RxView.clicks(top.findViewById<Button>(R.id.btn_previous)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mMediaPlayer.stop(true)
            // Passes the current index minus 2, the same value the last button uses.
            PracticeUtils.gotoCustomPass(
                mContext,
                partId,
                mSubject,
                mSubjectPosition - 2,
                answers
            )
        }

        RxView.clicks(top.findViewById<ImageView>(R.id.btn_left)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            showClose()
        }

        RxView.clicks(last).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            mMediaPlayer.stop(true)
            PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition - 2, answers)
        }

        RxView.clicks(next).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            mMediaPlayer.stop(true)
            PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition, answers)
        }

        // Replays from the first sentence and shrinks the list back to it. Clearing
        // iv_horn.animation stops the pulse, and guideImg stays unclickable until the sequence
        // ends again.
        iv_horn.onClick {
            if (!isPlaying) {
                startHornAnimal()
                position = 0
                statementAdapter.setNewData(arrayListOf(source[position]))
                mMediaPlayer.play(source[position].audio, mDoubleListener)
                isPlaying = true
                iv_horn.animation = null
                guideImg.isClickable = false
            }
        }


        // Each throttled tap on the overlay moves the guide one step forward.
        RxView.clicks(guide).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            setGuideStep(guideStep + 1)
        }

        // Restarts the guide from its first step after stopping any current audio.
        guideImg.onClick {
            mMediaPlayer.stop(true)
            setGuideStep(0)
            guide.visibility = View.VISIBLE
        }

        top.findViewById<ImageView>(R.id.switch_iv).onClick {

            CommonUtils.buryCustomEvent(
                mContext, "ClassStudy_SentenceOverview_SubtitleSwitch_Click",
                mapOf<String, String>("partId" to partId)
            )
            // The visibility of translate_rv is the toggle state. The choice is stored in
            // PracticeUtils.showTranslate for later items.
            if (translate_rv.visibility == View.GONE) {
                translate_rv.visibility = View.VISIBLE
                findViewById<View>(R.id.top).findViewById<ImageView>(R.id.switch_iv).setImageResource(R.mipmap.switch_yellow_on)
                PracticeUtils.showTranslate = true
            } else {
                translate_rv.visibility = View.GONE
                findViewById<View>(R.id.top).findViewById<ImageView>(R.id.switch_iv).setImageResource(R.mipmap.switch_white_off)
                PracticeUtils.showTranslate = false
            }
        }
    }

    /**
     * When state is 1, the guide opens at step 0; otherwise step 2 closes it at once and starts
     * the horn pulse. Every call records a showing through saveShowGuideTime.
     */
    private fun showGuide() {
        val kpid = mSubject[mSubjectPosition].customsPassId
        // partId.toInt() throws NumberFormatException if partId is not a decimal integer.
        state = PracticeUtils.getShowGuideTime(kpid, partId.toInt())
        if (state == 1) {
            setGuideStep(0)
            guide.visibility = View.VISIBLE
        } else {
            setGuideStep(2)
        }
        PracticeUtils.saveShowGuideTime(kpid, partId.toInt())
    }

    private fun startHornAnimal() {
        val iv = iv_horn
        // iv_horn's drawable must be an AnimationDrawable, or this cast throws ClassCastException.
        val animationDrawable = iv.drawable as AnimationDrawable
        animationDrawable.start()
    }

    private fun stopHornAnimal() {
        val iv = iv_horn
        val animationDrawable = iv.drawable as AnimationDrawable
        animationDrawable.stop()
        // Returning to frame 0 leaves the horn in its first frame instead of wherever the
        // animation stopped.
        animationDrawable.selectDrawable(0)
    }

    /**
     * Pulses the view between 100% and 95% of its size around its centre. Each half takes one
     * second, and it reverses forever until cleared.
     */
    private fun setAnim(view: View) {
        val scaleAnimation = ScaleAnimation(
            1f, 0.95f, 1f, 0.95f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        scaleAnimation.repeatMode = Animation.REVERSE
        scaleAnimation.repeatCount = Animation.INFINITE
        scaleAnimation.duration = 1000L
        view.startAnimation(scaleAnimation)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result codes from CloseActivity: 3 resumes playback, 1 finishes this screen, and 2 calls
        // gotoCustomPass with index -1.
        if (requestCode == 1024) {
            when (resultCode) {
                3 -> mMediaPlayer.setPlay()
                1 -> {
                    finish()
                }
                2 -> {
                    PracticeUtils.gotoCustomPass(mContext, partId, mSubject, -1, answers)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The close screen reopens only after a stop, and only if no CloseActivity instance is
        // already open. The flag is cleared on every resume.
        if (showClose && ActivityManager.getActivityCount(CloseActivity::class.java) == 0) {
            showClose()
        }
        showClose = false
    }

    override fun onStop() {
        super.onStop()

        showClose = true
        // Pauses audio whenever the screen is no longer visible.
        mMediaPlayer.setPause()
    }

    override fun onDestroy() {
        // Releases the player and cancels the timer before the base class tears down.
        mMediaPlayer.release()
        rxTimer.cancel()
        super.onDestroy()
    }

    /**
     * Pauses audio and opens CloseActivity with this item's index and partId; its answer arrives
     * in onActivityResult.
     */
    private fun showClose() {
        mMediaPlayer.setPause()
        startActivityForResult<CloseActivity>(
            1024,
            "position" to mSubjectPosition,
            "partId" to partId
        )
    }

    /**
     * Back opens the close screen instead of finishing the activity.
     */
    override fun onBackPressed() {
        showClose()
    }
}

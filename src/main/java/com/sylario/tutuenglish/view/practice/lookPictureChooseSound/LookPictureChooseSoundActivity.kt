/*
 * Runs one practice question in which the learner looks at a picture and picks the matching sound.
 * It shows the subject's image, shuffles its sound options into a flexbox list, plays an optional
 * guide clip and a prompt, then plays every option in turn before it accepts a choice. Question
 * data comes from the shared PracticeUtils.mSubjects and mAnswers lists, indexed by the "position"
 * intent extra, and every move to another question goes through PracticeUtils.gotoCustomPass.
 * Playback is chained through Player.EventListener objects built in initListener, so initUI and
 * the click handlers need those listeners assigned first. The flag field gates user input: it is
 * cleared while feedback audio plays and set again when a chain finishes.
 */
package com.sylario.tutuenglish.view.practice.lookPictureChooseSound

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.constraintlayout.widget.Group

import com.bumptech.glide.Glide
import com.sylario.common_library.utils.ActivityManager
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.practice.LookPictureChooseSoundAdapter
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.practice.SourceVOS
import com.sylario.tutuenglish.data.practice.Subject
import com.sylario.tutuenglish.database.entity.Answer
import com.sylario.tutuenglish.util.MyUtils
import com.sylario.tutuenglish.util.app.PracticeUtils
import com.sylario.tutuenglish.util.media_player.MyExoPlayer
import com.sylario.tutuenglish.view.practice.close.CloseActivity
import com.google.android.exoplayer2.Player
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.jakewharton.rxbinding2.view.RxView

import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_look_picture_choose_sound.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

class LookPictureChooseSoundActivity :
    BaseActivity<LookPictureChooseSoundContract.View, LookPictureChooseSoundPresenter>(),
    LookPictureChooseSoundContract.View {

    override var fullScreen: Boolean = true
    override var mPresenter: LookPictureChooseSoundPresenter = LookPictureChooseSoundPresenter()
    lateinit var mAdapter: LookPictureChooseSoundAdapter
    lateinit var sources: ArrayList<SourceVOS>
    lateinit var mAudioPath: String
    /**
     * Index of the current question in mSubject, read from the "position" intent extra.
     */
    var mSubjectPosition: Int = 0
    lateinit var mSubject: List<Subject>
    lateinit var mMediaPlayer: MyExoPlayer
    private lateinit var answer: Answer
    /**
     * Gates taps on the horn, the image, the options and the next button; true only while no
     * chained audio is running.
     */
    var flag: Boolean = false
    /**
     * Index in sources of the option being auto-played during the intro sequence; it only ever
     * moves forward.
     */
    private var mPosition: Int = 0
    private lateinit var onClickHorn: Player.EventListener
    private lateinit var onNextListener: Player.EventListener
    private lateinit var onInitListener: Player.EventListener
    /**
     * Set in onStop and read once in onResume to reopen the close dialog after the screen comes
     * back.
     */
    private var showClose: Boolean = false
    private lateinit var partId: String
    /**
     * Prompt audio from sourceVOS[1]; assigned only in initUI when that slot's id is not "0".
     */
    private lateinit var mAudioPathError: String
    /**
     * Index of the tapped option in the shuffled sources list, not in sourceVOS.
     */
    var optionId: Int = 0
    /**
     * Counts wrong submissions for this question; it decides the gold reward and when the answer
     * is revealed.
     */
    private var mWrongCount = 0
    private lateinit var answers: ArrayList<Answer>
    private lateinit var onCompleteListener: Player.EventListener
    private lateinit var onErrorListener: Player.EventListener
    private lateinit var onResetListener: Player.EventListener


    override fun layoutResID(): Int {
        return R.layout.activity_look_picture_choose_sound
    }

    override fun initView() {
        mMediaPlayer = MyExoPlayer()
        sources = ArrayList()
        val layoutManager = FlexboxLayoutManager(mContext)
        layoutManager.justifyContent = JustifyContent.SPACE_BETWEEN
        rv_option.layoutManager = layoutManager
        // The adapter starts with no data and is filled by setNewData in initData.
        mAdapter = LookPictureChooseSoundAdapter(null)
        rv_option.adapter = mAdapter
        mAdapter.bindToRecyclerView(rv_option)
    }

    override fun initData() {
        mSubjectPosition = intent.getIntExtra("position", 0)
        partId = intent.getStringExtra("partId")
        answers = PracticeUtils.mAnswers
        mSubject = PracticeUtils.mSubjects
        if (Config.UNLOCK) {
            top.findViewById<Group>(R.id.top_group).visibility = View.VISIBLE
        }
        // Integer percentage of questions already passed, e.g. position 3 of 10 subjects gives 3 *
        // 100 / 10 = 30, and the first question gives 0.
        top.findViewById<ProgressBar>(R.id.pb_schedule).progress = mSubjectPosition * 100 / mSubject.size

        // When the check returns true, the answer record and the UI are not set up; the callback
        // given to customPassError calls gotoCustomPass with the current position.
        if (PracticeUtils.checkResourceIllegal(partId,mSubjectPosition)) {
            PracticeUtils.customPassError(mContext) {
                PracticeUtils.gotoCustomPass(
                    mContext,
                    partId,
                    mSubject,
                    mSubjectPosition,
                    answers
                )
            }
        } else {
            // The gold field of this record is filled in by the next-button handler when the right
            // option is submitted.
            answer = PracticeUtils.initAnswer(
                partId,
                mSubject[mSubjectPosition].customsPassId,
                mSubjectPosition.toLong(),
                answers
            )
            // Stays disabled until an option is tapped.
            btn_next.isEnabled = false
            //图片
            Glide.with(mContext)
                .load(mSubject[mSubjectPosition].sourceVOS[0]!!.icon)
                .error(R.drawable.ic_course_error)
                .into(iv_icon)
            //音频
            sources.clear()
            // Slot 0 holds the image, slot 1 the prompt audio and slots 2 onward the options, with
            // slot 2 the correct one; mAudioPath keeps the correct option's audio for replay after
            // the answer is settled.
            mAudioPath = mSubject[mSubjectPosition].sourceVOS[2]!!.audio
            //音频
            for (i in 2 until mSubject[mSubjectPosition].sourceVOS.size) {
                sources.add(mSubject[mSubjectPosition].sourceVOS[i]!!)
            }
            // After shuffling, an index no longer tells which option is right, so correctness is
            // always checked by comparing ids with sourceVOS[2].
            Collections.shuffle(sources)
            mAdapter.setNewData(sources)
            // An id of "0" in slot 1 means there is no prompt audio, so the horn is hidden.
            if (mSubject[mSubjectPosition].sourceVOS[1]!!.id == "0") {
                cl_horn.visibility = View.GONE
            } else {
                cl_horn.visibility = View.VISIBLE
            }

            showGuide()
        }
    }

    private fun showGuide() {
        val showGuideTime = PracticeUtils.getShowGuideTime(
            mSubject[mSubjectPosition].customsPassId,
            partId.toInt()
        )
        // The guide clip plays only when getShowGuideTime returns 1 or 4; otherwise initUI starts
        // at once.
        if (showGuideTime == 1 || showGuideTime == 4) {
            //教学语音1
            mMediaPlayer.play("rawresource:///${R.raw.z_29_guide_look_picture_choose_sound}") {
                initUI(mSubjectPosition)
            }
        } else {
            initUI(mSubjectPosition)
        }

        // Saved on every call, whether or not the guide clip played.
        PracticeUtils.saveShowGuideTime(
            mSubject[mSubjectPosition].customsPassId,
            partId.toInt()
        )
    }

    override fun initListener() {
        //播放喇叭
        onClickHorn = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    val horn = iv_horn.drawable as AnimationDrawable
                    horn.stop()
                    horn.selectDrawable(0)
                }
            }
        }
        // When the prompt ends, the horn animation is reset and the option sequence starts at
        // mPosition.
        onInitListener = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    val horn = iv_horn.drawable as AnimationDrawable
                    horn.stop()
                    horn.selectDrawable(0)
                    mAdapter.startHornAnimal(mPosition)
                    mMediaPlayer.play(sources[mPosition].audio, onNextListener)
                }
            }
        }
        // Each option that finishes is marked select and the same listener plays the next one;
        // with three options it plays 0, 1 and 2, then refreshes the list and sets flag so taps
        // are accepted.
        onNextListener = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    mAdapter.stopHornAnimal(mPosition, true)
                    sources[mPosition].select = true
                    mPosition++
                    if (mPosition < sources.size) {
                        mAdapter.startHornAnimal(mPosition)
                        mMediaPlayer.play(sources[mPosition].audio, onNextListener)
                    } else {
                        mAdapter.notifyDataSetChanged()
                        flag = true
                    }
                }
            }
        }
        //答对
        onCompleteListener = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    mAdapter.correct(optionId)
                    toNext()
                }
            }
        }
        //全错
        onErrorListener = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    mAdapter.reset()
                    for (i in 0 until sources.size) {
                        if (sources[i].id == mSubject[mSubjectPosition].sourceVOS[2]!!.id) {
                            mAdapter.correct(i)
                        }
                    }
                    mMediaPlayer.play(mAudioPath, MyExoPlayer.OnPlayCompleteListener {
                        toNext()
                    })
                }
            }
        }
        //重新开始
        onResetListener = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    mAdapter.reset()
                    flag = true
                }
            }
        }
        // throttleFirst drops repeat taps inside the window, so the close screen is not started
        // twice.
        RxView.clicks(top.findViewById<ImageView>(R.id.btn_left)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            showClose()
        }
        //喇叭点击事件
        RxView.clicks(cl_horn).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // Replay only while flag is set, so the prompt cannot cut into the option sequence or
            // answer feedback.
            if (flag) {
                val horn = iv_horn.drawable as AnimationDrawable
                horn.start()
                mMediaPlayer.play(mAudioPathError, onClickHorn)
            }
        }
        // Clears the select marks on the shared source objects and stops playback before passing
        // the current position to gotoCustomPass.
        RxView.clicks(top.findViewById<Button>(R.id.btn_leapfrog)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            sources.forEach {
                it.select = false
            }
            mMediaPlayer.stop(true)
            PracticeUtils.gotoCustomPass(
                mContext,
                partId,
                mSubject,
                mSubjectPosition,
                answers
            )
        }
        RxView.clicks(top.findViewById<Button>(R.id.btn_previous)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            sources.forEach {
                it.select = false
            }
            mMediaPlayer.stop(true)
            // Passes two less than toNext does, e.g. at position 5 it passes 3.
            PracticeUtils.gotoCustomPass(
                mContext,
                partId,
                mSubject,
                mSubjectPosition - 2,
                answers
            )
        }
        RxView.clicks(iv_icon).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // Besides flag, the image tap checks that prompt audio exists, because mAudioPathError
            // is assigned only in that case.
            if (mSubject[mSubjectPosition].sourceVOS[1]!!.id != "0") {
                if (flag) {
                    val horn = iv_horn.drawable as AnimationDrawable
                    horn.start()
                    mMediaPlayer.play(mAudioPathError, onClickHorn)
                }
            }
        }
        // A tap records the choice, colours it, enables the next button and plays that option;
        // flag is set again only after the clip completes.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (flag) {
                flag = false
                btn_next.isEnabled = true
                optionId = position
                mAdapter.setColor(position)
                mMediaPlayer.play(sources[position].audio, MyExoPlayer.OnPlayCompleteListener {
                    mAdapter.stopHornAnimal(position, false)
                    flag = true
                })
            }
        }
        btn_next.onClick {
            // Clearing flag first stops a second submit while feedback audio plays.
            if (flag) {
                flag = false
                btn_next.isEnabled = false
                if (sources[optionId].id == mSubject[mSubjectPosition].sourceVOS[2]!!.id) {
                    mAdapter.correct(optionId)
                    iv_gold.visibility = View.VISIBLE
                    // The reward depends on misses so far: none gives 10 gold, one gives 6,
                    // anything else 0, and only the first two show the gold animation.
                    answer.gold = when (mWrongCount) {
                        0 -> {
                            MyUtils.showGoldAnimation(this@LookPictureChooseSoundActivity, iv_gold, R.drawable.gold_10)
                            10
                        }
                        1 -> {
                            MyUtils.showGoldAnimation(this@LookPictureChooseSoundActivity, iv_gold, R.drawable.gold_6)
                            6
                        }
                        else -> {
                            0
                        }
                    }
                    mMediaPlayer.playWithOrder(
                        arrayOf(
                            "rawresource:///${R.raw.guide_sound_15_correct_answer}",
                            mAudioPath
                        ), onCompleteListener
                    )
                } else {
                    // The second miss uses onErrorListener to reveal the answer and go on; the
                    // first uses onResetListener to allow another try.
                    mWrongCount++
                    if (mWrongCount == 2) {
                        //第二次选错，显示正确答案后进入下一题
                        mAdapter.error(optionId)
                        mMediaPlayer.play("rawresource:///${R.raw.note_25_wrong_answer}", onErrorListener)
                    } else {
                        //和前面的区别:不进入下一题
                        mAdapter.error(optionId)
                        mMediaPlayer.play("rawresource:///${R.raw.note_25_wrong_answer}", onResetListener)
                    }
                }
            }
        }
    }

    /**
     * Starts the intro: without prompt audio the option sequence begins after a 100 ms delay,
     * otherwise the horn animates and the prompt plays with onInitListener, which then starts the
     * options.
     */
    private fun initUI(position: Int) {
        //没有题目音频时直接依次播放选项
        if (mSubject[position].sourceVOS[1]!!.id == "0") {
            Handler().postDelayed({
                mAdapter.startHornAnimal(mPosition)
                mMediaPlayer.play(sources[mPosition].audio, onNextListener)
            }, 100)
        } else {
            mAudioPathError = mSubject[position].sourceVOS[1]!!.audio
            val horn = iv_horn.drawable as AnimationDrawable
            horn.start()
            mMediaPlayer.play(mAudioPathError, onInitListener)
        }
    }

    /**
     * The select marks are cleared because sources holds the same objects as the shared subject
     * list, and the left button is disabled so the close screen cannot open during the move.
     */
    fun toNext() {
        sources.forEach {
            it.select = false
        }
        top.findViewById<ImageView>(R.id.btn_left).isEnabled = false
        PracticeUtils.gotoCustomPass(
            mContext,
            partId,
            mSubject,
            mSubjectPosition,
            answers
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1024 is the request code used by showClose; result 1 finishes, 2 calls gotoCustomPass
        // with -1, 3 resumes the paused player, and other results are ignored.
        if (requestCode == 1024) {
            when (resultCode) {
                1 -> {
                    finish()
                }
                2 -> {
                    sources.forEach {
                        it.select = false
                    }
                    PracticeUtils.gotoCustomPass(
                        mContext,
                        partId,
                        mSubject,
                        -1,
                        answers
                    )
                }
                3 -> {
                    mMediaPlayer.setPlay()
                }
            }
        }
    }

    /**
     * Playback is paused before CloseActivity starts so audio does not continue behind it.
     */
    private fun showClose() {
        //弹出框时暂停播放
        mMediaPlayer.setPause()
        startActivityForResult<CloseActivity>(
            1024,
            Pair("position", mSubjectPosition),
            Pair("partId", partId)
        )
    }

    /**
     * The back key opens the close screen instead of leaving directly.
     */
    override fun onBackPressed() {
        showClose()
    }

    override fun onResume() {
        super.onResume()
        // After the screen was stopped, the close screen is reopened unless one is already open,
        // so playback stays paused until a choice is made there.
        if (showClose && ActivityManager.getActivityCount(CloseActivity::class.java) == 0) {
            showClose()
        }
        showClose = false
    }

    override fun onStop() {
        super.onStop()
        showClose = true
        // Pausing on stop pairs with the reopened close screen in onResume; the gold image is
        // hidden so it is not left showing on return.
        mMediaPlayer.setPause()
        iv_gold.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the single player that every playback in this screen shares.
        mMediaPlayer.release()
    }
}

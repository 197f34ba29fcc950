/*
 * Plays a word's audio and asks the learner to tap the matching picture among shuffled options in
 * a two-column grid. initData takes the subject list and answers from PracticeUtils and checks the
 * resources. It then shuffles the options and calls showGuide, which may play a guide sound before
 * refreshUI plays the target audio and enables taps. A tap is judged by comparing ids with the
 * subject's first source: a right pick stores gold and advances after replaying the audio, and a
 * wrong pick allows another try until the second mistake reveals the answer. The isOnclick flag is
 * shared by the item click and horn handlers to ignore input while feedback audio runs.
 */
package com.sylario.tutuenglish.view.practice.soundSelectPicture

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.StringUtils
import com.sylario.common_library.utils.ActivityManager
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.practice.SoundSelectPictureAdapter
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.practice.SourceVOS
import com.sylario.tutuenglish.data.practice.Subject
import com.sylario.tutuenglish.database.entity.Answer
import com.sylario.tutuenglish.util.MyUtils
import com.sylario.tutuenglish.util.app.PracticeUtils
import com.sylario.tutuenglish.util.media_player.MyExoPlayer
import com.sylario.tutuenglish.view.practice.close.CloseActivity
import com.sylario.tutuenglish.widgets.CustomImageView
import com.google.android.exoplayer2.Player
import com.jakewharton.rxbinding2.view.RxView

import java.util.Collections
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_sound_select_picture.*
import org.jetbrains.anko.startActivityForResult

class SoundSelectPictureActivity : BaseActivity<SoundSelectPictureContract.View, SoundSelectPicturePresenter>(), SoundSelectPictureContract.View {
    private lateinit var partId: String
    /**
     * Set in onStop and consumed in onResume, so the close screen reopens when the learner comes
     * back to this screen.
     */
    private var showClose = false
    private var mSubjectPosition = 0
    private lateinit var mSubject: Subject
    /**
     * Shuffled copy of the subject's sources shown in the grid; since order is random, the correct
     * item is found by id, not position.
     */
    private lateinit var sourceList: ArrayList<SourceVOS?>
    private lateinit var mSoundSelectPictureAdapter: SoundSelectPictureAdapter
    private lateinit var mAudioPath: String
    private lateinit var mRightSource: SourceVOS
    private var mSubjectList = ArrayList<Subject>()
    /**
     * True only while picture taps and horn replays are accepted; each tap clears it and refreshUI
     * sets it again.
     */
    var isOnclick = false

    /**
     * 判断是否第一次操作，方便重听
     */
    private var isFirst: Boolean = true

    /**
     * 报错次数
     */
    private var mWrongCount = 0
    /**
     * Guide state from getShowGuideTime; only 1 and 4 make showGuide play the guide sound first.
     */
    private var state = 0

    /**
     * Answer record for this subject from initAnswer; this screen writes only its gold.
     */
    private lateinit var answer: Answer
    private lateinit var answers: ArrayList<Answer>

    override var mPresenter = SoundSelectPicturePresenter()
    override var fullScreen = true

    override fun initView() {
        mMediaPlayer = MyExoPlayer()
        val layoutManager = GridLayoutManager(mContext, 2)
        rv_pic.layoutManager = layoutManager
        mSoundSelectPictureAdapter = SoundSelectPictureAdapter(null)
        rv_pic.adapter = mSoundSelectPictureAdapter
        mSoundSelectPictureAdapter.bindToRecyclerView(rv_pic)
    }

    override fun initData() {
        // Defaults to the first subject when no position extra is passed.
        mSubjectPosition = intent.getIntExtra("position", 0)
        partId = intent.getStringExtra("partId")
        answers = PracticeUtils.mAnswers
        mSubjectList = PracticeUtils.mSubjects
        if (Config.UNLOCK) {
            top.findViewById<Group>(R.id.top_group).visibility = View.VISIBLE
        }
        mSubject = mSubjectList[mSubjectPosition]
        //校验资源是否有异常
        if (PracticeUtils.checkResourceIllegal(partId, mSubjectPosition)) {
            PracticeUtils.customPassError(mContext) {
                PracticeUtils.gotoCustomPass(mContext, partId, mSubjectList, mSubjectPosition, answers)
            }
        } else {
            // Percent of subjects already passed, with integer division; for example position 3 of
            // 12 subjects gives 25.
            top.findViewById<ProgressBar>(R.id.pb_schedule).progress = mSubjectPosition * 100 / mSubjectList.size
            // The first source is taken as the right answer before shuffling, so it is kept here
            // to compare against taps.
            mRightSource = mSubject.sourceVOS[0]!!
            mSoundSelectPictureAdapter.mSource = mRightSource
            mAudioPath = mRightSource.audio
            if (StringUtils.isEmpty(mAudioPath)) {
                PracticeUtils.customPassError(mContext) {
                    PracticeUtils.gotoCustomPass(mContext, partId, mSubjectList, mSubjectPosition, answers)
                }
            } else {
                answer = PracticeUtils.initAnswer(partId, mSubject.customsPassId, mSubjectPosition.toLong(), answers)
                sourceList = ArrayList(mSubject.sourceVOS)
                // Shuffling a copy leaves the subject's own source order intact for the check
                // above.
                Collections.shuffle(sourceList)
                mSoundSelectPictureAdapter.setNewData(sourceList)
                showGuide()
            }
        }
    }

    private fun showGuide() {
        // Read before saveShowGuideTime below records this showing, so the state reflects earlier
        // visits.
        state = PracticeUtils.getShowGuideTime(mSubjectList[mSubjectPosition].customsPassId, partId.toInt())
        if (state == 1 || state == 4) {
            mMediaPlayer.play("rawresource:///${R.raw.guide_sound_18_sound_select_picture}", object : MyExoPlayer.OnPlayCompleteListener {
                override fun onComplete() {
                    refreshUI()
                }
            })
        } else {
            refreshUI()
        }
        PracticeUtils.saveShowGuideTime(mSubjectList[mSubjectPosition].customsPassId, partId.toInt())
    }

    fun refreshUI() {
        // On the first call the second block is skipped, because isFirst is only cleared in the
        // completion callback; later calls after a wrong pick re-enable taps at once without
        // replaying the audio.
        if (isFirst) {
            startHornAnimal()
            mMediaPlayer.play(mAudioPath, object : MyExoPlayer.OnPlayCompleteListener {
                override fun onComplete() {
                    if (isFirst) {
                        isOnclick = true
                        isFirst = false
                    }
                    stopHornAnimal()
                    mSoundSelectPictureAdapter.startAnim()
                }
            })
        }
        if (!isFirst) {
            isOnclick = true
            mSoundSelectPictureAdapter.startAnim()
        }
    }

    override fun initListener() {
        // Replays the target audio on the horn only while taps are allowed, at most once per
        // second.
        RxView.clicks(iv_horn).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (isOnclick) {
                startHornAnimal()
                mMediaPlayer.play(mAudioPath, object : MyExoPlayer.OnPlayCompleteListener {
                    override fun onComplete() {
                        stopHornAnimal()
                    }
                })
            }
        }
        RxView.clicks(top.findViewById<Button>(R.id.btn_leapfrog)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mMediaPlayer.stop(true)
            PracticeUtils.gotoCustomPass(mContext, partId, mSubjectList, mSubjectPosition, answers)
        }
        RxView.clicks(top.findViewById<Button>(R.id.btn_previous)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mMediaPlayer.stop(true)
            PracticeUtils.gotoCustomPass(mContext, partId, mSubjectList, mSubjectPosition - 2, answers)
        }
        RxView.clicks(top.findViewById<ImageView>(R.id.btn_left)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            showClose()
        }
        // Runs when the wrong-answer sound ends. After the first mistake mWrongCount is 1, so the
        // option marks are cleared and taps re-enabled; after the second it is 2, so the right
        // answer is shown, the audio replayed and toNext called.
        mErrorDoubleListener = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    if (mWrongCount == 2) {
                        mSoundSelectPictureAdapter.showAllGone()
                        mSoundSelectPictureAdapter.showAnswer()
                        mMediaPlayer.play(mAudioPath, object : MyExoPlayer.OnPlayCompleteListener {
                            override fun onComplete() {
                                toNext()
                            }
                        })
                    } else {
                        mSoundSelectPictureAdapter.showAllGone()
                        refreshUI()
                    }
                }
            }
        }
        // Runs when the correct-answer sound ends: the target audio plays once more before moving
        // on.
        mCompleteListener = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    mMediaPlayer.play(mAudioPath, object : MyExoPlayer.OnPlayCompleteListener {
                        override fun onComplete() {
                            toNext()
                        }
                    })
                }
            }
        }
        mSoundSelectPictureAdapter.setOnItemClickListener { adapter, view, position ->
            if (isOnclick) {
                // Cleared at once so taps during feedback audio are ignored until refreshUI runs
                // again.
                isOnclick = false
                mSoundSelectPictureAdapter.stopAnim()
                val source = adapter.data[position] as SourceVOS
                if (source.id == mRightSource.id) {
                    // Colouring is posted to the tapped view's message queue rather than done
                    // inline.
                    view.post {
                        view.findViewById<CustomImageView>(R.id.civ).setGreenShow()
                    }
                    iv_gold.visibility = View.VISIBLE
                    // Gold depends on earlier mistakes: 10 with none, 6 after one, 0 otherwise;
                    // the animation plays only for a non-zero award.
                    val gold = if (mWrongCount == 0) {
                        MyUtils.showGoldAnimation(this, iv_gold, R.drawable.gold_10)
                        10
                    } else if (mWrongCount == 1) {
                        MyUtils.showGoldAnimation(this, iv_gold, R.drawable.gold_6)
                        6
                    } else {
                        0
                    }
                    answer.gold = gold
                    // The listener, not a completion callback, drives the next step here, so
                    // toNext follows the correct sound.
                    mMediaPlayer.play("rawresource:///${R.raw.guide_sound_15_correct_answer}", mCompleteListener)
                } else {
                    view.post {
                        view.findViewById<CustomImageView>(R.id.civ).setRedShow()
                    }
                    // Counted before the wrong sound plays, so mErrorDoubleListener sees the
                    // updated count when it ends.
                    mWrongCount++
                    mMediaPlayer.play("rawresource:///${R.raw.note_25_wrong_answer}", mErrorDoubleListener)
                }
            }
        }
    }

    lateinit var mMediaPlayer: MyExoPlayer
    private lateinit var mErrorDoubleListener: Player.EventListener
    private lateinit var mCompleteListener: Player.EventListener
    fun toNext() {
        // Disables the close button so the close screen cannot be opened while leaving this
        // subject.
        top.findViewById<ImageView>(R.id.btn_left).isEnabled = false
        PracticeUtils.gotoCustomPass(mContext, partId, mSubjectList, mSubjectPosition, answers)
    }

    override fun onResume() {
        super.onResume()
        // Reopens the close screen after returning from the background, unless a CloseActivity is
        // already open.
        if (showClose && ActivityManager.getActivityCount(CloseActivity::class.java) == 0) {
            showClose()
        }
        showClose = false
    }

    override fun onStop() {
        super.onStop()
        showClose = true
        // Playback is paused while hidden; result 3 from the close screen resumes it.
        mMediaPlayer.setPause()
        // Hides the gold image so a running award animation is not left showing on return.
        iv_gold.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player with the screen so playback does not outlive it.
        mMediaPlayer.release()
    }

    override fun layoutResID(): Int {
        return R.layout.activity_sound_select_picture
    }

    fun startHornAnimal() {
        (iv_horn.drawable as AnimationDrawable).start()
    }

    fun stopHornAnimal() {
        val animationDrawable = iv_horn.drawable as AnimationDrawable
        animationDrawable.stop()
        // Resets the horn to its first frame so it looks idle after playback.
        animationDrawable.selectDrawable(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1024 matches the request code used in showClose: result 1 finishes this screen, 2 calls
        // gotoCustomPass with position -1, 3 resumes playback.
        if (requestCode == 1024) {
            when (resultCode) {
                1 -> {
                    finish()
                }
                2 -> PracticeUtils.gotoCustomPass(mContext, partId, mSubjectList, -1, answers)//刷新
                3 -> {
                    mMediaPlayer.setPlay()
                }
            }
        }
    }

    private fun showClose() {
        // Pauses audio first so nothing plays behind the close screen.
        mMediaPlayer.setPause()
        startActivityForResult<CloseActivity>(1024, "position" to mSubjectPosition, "partId" to partId)
    }

    /**
     * Back goes to the close screen instead of finishing directly.
     */
    override fun onBackPressed() {
        showClose()
    }
}

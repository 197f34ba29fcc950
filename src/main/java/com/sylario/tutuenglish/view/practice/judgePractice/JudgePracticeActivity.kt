/*
 * Runs one true/false question of a practice part, using the question and answer lists shared
 * through PracticeUtils. initData picks the question, shows a word, a picture or an audio horn
 * according to typeOfJudge, and goes through showGuide to initUI. initUI, or the end of the first
 * playback, starts the buttons pulsing and sets isClick. A tap on a button calls judge, and the
 * two Player listeners then either move on through PracticeUtils.gotoCustomPass or re-arm the
 * buttons for another try. Back presses pause audio and open CloseActivity, whose result is
 * handled in onActivityResult.
 */
package com.sylario.tutuenglish.view.practice.judgePractice

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.constraintlayout.widget.Group

import com.bumptech.glide.Glide
import com.sylario.common_library.utils.ActivityManager
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.practice.Subject
import com.sylario.tutuenglish.database.entity.Answer
import com.sylario.tutuenglish.util.MyUtils
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.PracticeUtils
import com.sylario.tutuenglish.util.media_player.MyExoPlayer
import com.sylario.tutuenglish.view.practice.close.CloseActivity
import com.google.android.exoplayer2.Player
import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_judge_practice.*

import org.jetbrains.anko.startActivityForResult

class JudgePracticeActivity : BaseActivity<JudgePracticeContract.View, JudgePracticePresenter>(), JudgePracticeContract.View {
    /**
     * Created in initView and released in onDestroy; every sound on this screen, guide, chimes and
     * question audio, goes through this one player.
     */
    lateinit var mMediaPlayer: MyExoPlayer
    /**
     * Audio of sourceVOS[0]; the AUDIO_WORD horn replays it, and it is also played after a correct
     * answer or after the second miss.
     */
    lateinit var mAudioPath: String
    /**
     * Assigned only in the PICTURE_AUDIO branch of initData, the only case that shows
     * horn_layout_bottom, which plays it.
     */
    private lateinit var mAudioPathError: String
    /**
     * Gate for answer and replay taps: true only while the buttons are pulsing, cleared as soon as
     * one answer is taken, so each round accepts exactly one answer.
     */
    var isClick = false

    lateinit var mSubject: List<Subject>
    lateinit var answers: ArrayList<Answer>

    /**
     * Index into mSubject, read from the "position" extra with 0 as default.
     */
    var mSubjectPosition = 0

    /**
     * Set in onStop and read once in onResume to reopen the close page after returning from the
     * background.
     */
    private var showClose = false
    private lateinit var answer: Answer
    lateinit var partId: String
    /**
     * Misses on this question: judge awards 10 gold with 0 misses and 6 with 1, and the second
     * miss reveals the correct button and moves on.
     */
    var mWrongCount = 0
    /**
     * Makes the unlock after playback happen only once, so later replays from the horn do not
     * restart the pulsing.
     */
    private var isFirst = true
    private lateinit var mCompleteListener: Player.EventListener
    private lateinit var mErrorDoubleListener: Player.EventListener

    override var mPresenter = JudgePracticePresenter()
    override var fullScreen = true
    override fun layoutResID() = R.layout.activity_judge_practice

    override fun initView() {
        mMediaPlayer = MyExoPlayer()
    }


    override fun initData() {
        mSubjectPosition = intent.getIntExtra("position", 0)
        answers = PracticeUtils.mAnswers
        mSubject = PracticeUtils.mSubjects
        partId = intent.getStringExtra("partId")

        if (Config.UNLOCK) {
            top.findViewById<Group>(R.id.top_group).visibility = View.VISIBLE
        }

        //通过比例计算出进度
        val pbSchedule = top.findViewById<ProgressBar>(R.id.pb_schedule)
        // Integer percentage of questions passed, e.g. position 3 of 12 gives 300 / 12 = 25, and
        // position 5 of 12 gives 41 because the division truncates.
        pbSchedule.progress = mSubjectPosition * 100 / mSubject.size
        //判断资源文件是否失效
        if (PracticeUtils.checkResourceIllegal(partId, mSubjectPosition)) {
            // When the resources are invalid, only the error prompt is shown; its callback reopens
            // the part at this same position, and no views, answer or guide are set up here.
            PracticeUtils.customPassError(mContext) {
                //重新进入关卡
                PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition, answers)
            }
        } else {
            //根据Position参数获取数据
            val subject = mSubject[mSubjectPosition]

            //初始化答案
            answer = PracticeUtils.initAnswer(partId, subject.customsPassId, mSubjectPosition.toLong(), answers)
            //获取当前题目音频路径
            mAudioPath = mSubject[mSubjectPosition].sourceVOS[0]!!.audio


            // An unlisted typeOfJudge shows no content view, and initUI also does nothing for it,
            // so isClick stays false and the buttons never unlock.
            when (mSubject[mSubjectPosition].typeOfJudge) {
                "AUDIO_WORD" -> {
                    horn_layout_top.visibility = View.VISIBLE
                    txt_contain.visibility = View.VISIBLE
                    txt.text = CommonUtils.filterChinese(mSubject[mSubjectPosition].sourceVOS[1]!!.text)
                }
                "PICTURE_WORD" -> {
                    img.visibility = View.VISIBLE
                    txt_contain.visibility = View.VISIBLE
                    Glide.with(mContext).load(mSubject[mSubjectPosition].sourceVOS[0]!!.icon).error(R.drawable.ic_course_error).into(img)
                    txt.text = CommonUtils.filterChinese(mSubject[mSubjectPosition].sourceVOS[1]!!.text)
                }
                "PICTURE_AUDIO" -> {
                    img.visibility = View.VISIBLE
                    horn_layout_bottom.visibility = View.VISIBLE
                    Glide.with(mContext).load(mSubject[mSubjectPosition].sourceVOS[0]!!.icon).error(R.drawable.ic_course_error).into(img)
                    mAudioPathError = mSubject[mSubjectPosition].sourceVOS[1]!!.audio
                }
            }
            showGuide()
        }
    }

    private fun showGuide() {
        //是否是第一次打开
        val showGuideTime = PracticeUtils.getShowGuideTime(mSubject[mSubjectPosition].customsPassId, partId.toInt())
        // Guide audio plays only when the stored count is 1 or 4; initUI then waits for it to
        // finish, otherwise it runs at once.
        if (showGuideTime == 1 || showGuideTime == 4) {
            mMediaPlayer.play("rawresource:///${R.raw.guide_sound_17_judge_practice}") {
                this.initUI(mSubjectPosition)
            }
        } else {
            initUI(mSubjectPosition)
        }
        // Saved after the check, so the count read above is the one from before this visit.
        PracticeUtils.saveShowGuideTime(mSubject[mSubjectPosition].customsPassId, partId.toInt())
    }

    /**
     * Used after a first miss: restores the unpressed images, restarts the pulse on both buttons
     * and asks the container rl to redraw.
     */
    internal fun resetButton() {
        iv_true.setImageResource(R.mipmap.true_normal)
        iv_false.setImageResource(R.mipmap.false_normal)
        setAnim(iv_true)
        setAnim(iv_false)
        rl.postInvalidate()
    }

    override fun initListener() {
        mErrorDoubleListener = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    // judge increments mWrongCount before the wrong chime starts, so 2 here means
                    // this chime followed the second miss; the correct button is shown green, the
                    // question audio plays, and then the part moves on.
                    if (mWrongCount == 2) {
                        if (mSubject[mSubjectPosition].answerOfCorrect) {
                            iv_true.setImageResource(R.mipmap.true_green)
                            iv_false.setImageResource(R.mipmap.false_normal)
                        } else {
                            iv_true.setImageResource(R.mipmap.true_normal)
                            iv_false.setImageResource(R.mipmap.false_green)
                        }
                        mMediaPlayer.play(mAudioPath) {
                            top.findViewById<ImageView>(R.id.btn_left).isEnabled = false;
                            PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition, answers)
                        }
                    } else {
                        // First miss: buttons are reset and a second answer is allowed.
                        resetButton()
                        isClick = true
                    }
                }
            }
        }

        //播放完成后播下一节
        mCompleteListener = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    // Back is disabled before gotoCustomPass, the same step taken after the second
                    // miss.
                    top.findViewById<ImageView>(R.id.btn_left).isEnabled = false;
                    PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition, answers)
                }
            }
        }


        //返回
        RxView.clicks(top.findViewById<ImageView>(R.id.btn_left)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            showClose()
        }

        // Skip stops playback with stop(true) and calls gotoCustomPass with the current position,
        // the same argument the completion listener uses.
        RxView.clicks(top.findViewById<Button>(R.id.btn_leapfrog)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mMediaPlayer.stop(true)
            PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition, answers)
        }

        RxView.clicks(top.findViewById<Button>(R.id.btn_previous)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            mMediaPlayer.stop(true)
            // Passes mSubjectPosition - 2, two below the argument used to move on; at position 0
            // or 1 this value is negative.
            PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition - 2, answers)
        }

        //播放音频
        RxView.clicks(horn_layout_top).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (isClick) {
                playAudio(mAudioPath, true)
            }
        }
        RxView.clicks(horn_layout_bottom).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (isClick) {
                playAudioBottom(mAudioPathError, true)
            }
        }

        RxView.clicks(iv_true).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (isClick) {
                // Cleared before judge runs so a quick second tap on either button is ignored; a
                // later click is allowed only after the wrong chime resets it.
                isClick = false
                if (mSubject[mSubjectPosition].answerOfCorrect) {
                    iv_true.setImageResource(R.mipmap.true_green)
                    judge(true)
                } else {
                    iv_true.setImageResource(R.mipmap.true_red)
                    judge(false)
                }
                // Clearing the animations stops the pulse, leaving the chosen image colored green
                // or red.
                iv_true.animation = null
                iv_false.animation = null
            }
        }
        RxView.clicks(iv_false).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (isClick) {
                isClick = false
                // Mirror of iv_true: tapping false is correct only when answerOfCorrect is false.
                if (mSubject[mSubjectPosition].answerOfCorrect) {
                    iv_false.setImageResource(R.mipmap.false_red)
                    judge(false)
                } else {
                    iv_false.setImageResource(R.mipmap.false_green)
                    judge(true)
                }
                iv_true.animation = null
                iv_false.animation = null
            }
        }
    }

    private fun judge(isCorrect: Boolean) {
        if (isCorrect) {
            iv_gold.visibility = View.VISIBLE
            // A correct answer can only arrive with 0 or 1 misses, since after the second miss
            // isClick is never set again; the else branch gives 0 gold with no animation.
            val gold = when (mWrongCount) {
                0 -> {
                    MyUtils.showGoldAnimation(this@JudgePracticeActivity, iv_gold, R.drawable.gold_10)
                    10
                }
                1 -> {
                    MyUtils.showGoldAnimation(this@JudgePracticeActivity, iv_gold, R.drawable.gold_6)
                    6
                }
                else -> 0
            }
            answer.gold = gold
            // Plays the correct chime and then the question audio in order; mCompleteListener
            // fires when the sequence ends and moves on.
            mMediaPlayer.playWithOrder(
                    arrayOf(
                            "rawresource:///${R.raw.guide_sound_15_correct_answer}",
                            mAudioPath
                    ), mCompleteListener
            )
        } else {
            // Incremented before the chime starts, so mErrorDoubleListener sees the new count when
            // it ends.
            mWrongCount++
            mMediaPlayer.play("rawresource:///${R.raw.note_25_wrong_answer}", mErrorDoubleListener)
        }
    }

    /**
     * 初始化页面内容
     */
    private fun initUI(position: Int) {
        // AUDIO_WORD and PICTURE_AUDIO unlock the buttons only from the playback callback in
        // playAudio or playAudioBottom, while PICTURE_WORD unlocks them here at once.
        val typeOfJudge = mSubject[position].typeOfJudge
        when (typeOfJudge) {
            "AUDIO_WORD" -> playAudio(mAudioPath, true)
            "PICTURE_WORD" -> {
                isClick = true
                setAnim(iv_true)
                setAnim(iv_false)
                rl.postInvalidate()
            }
            "PICTURE_AUDIO" -> playAudioBottom(mAudioPathError, true)
        }
    }


    /**
     * 回调结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1024 is the request code used in showClose. Result 3 resumes the paused player, 1
        // finishes this screen, and 2 calls gotoCustomPass with position -1; any other code is
        // ignored.
        if (requestCode == 1024) {
            when (resultCode) {
                3 -> mMediaPlayer.setPlay()
                1 -> finish()
                2 -> {
                    PracticeUtils.gotoCustomPass(mContext, partId, mSubject, -1, answers)
                }
            }
        }
    }

    /**
     * 播放音频
     */
    private fun playAudio(audioPaths: String, showAnimal: Boolean) {
        // With showAnimal false the audio plays without the horn animation and without the
        // first-time unlock; every call shown passes true.
        if (showAnimal) {
            startHornAnimal(iv_horn)
            mMediaPlayer.play(audioPaths) {
                stopHornAnimal(iv_horn)
                //首次播放完成后开启弹性框动画
                if (isFirst) {
                    isFirst = false
                    isClick = true
                    setAnim(iv_true)
                    setAnim(iv_false)
                    rl.postInvalidate()
                }
            }
        } else {
            mMediaPlayer.play(audioPaths)
        }
    }

    private fun startHornAnimal(imageView: ImageView) {
        // The horn image must hold an AnimationDrawable, or this cast throws ClassCastException.
        val animationDrawable = imageView.drawable as AnimationDrawable
        animationDrawable.start()
    }

    private fun stopHornAnimal(imageView: ImageView) {
        val animationDrawable = imageView.drawable as AnimationDrawable
        animationDrawable.stop()
        // Going back to frame 0 leaves the horn on its resting image instead of whatever frame it
        // stopped on.
        animationDrawable.selectDrawable(0)
    }

    /**
     * Same flow as playAudio but for the lower horn iv_horn_2, used by PICTURE_AUDIO.
     */
    private fun playAudioBottom(audioPaths: String, showAnimal: Boolean) {
        if (showAnimal) {
            startHornAnimal(iv_horn_2)
            mMediaPlayer.play(audioPaths) {
                stopHornAnimal(iv_horn_2)
                //首次播放完成后开启弹性框动画
                if (isFirst) {
                    isFirst = false
                    isClick = true
                    setAnim(iv_true)
                    setAnim(iv_false)
                    rl.postInvalidate()
                }
            }
        } else {
            mMediaPlayer.play(audioPaths)
        }
    }

    /**
     * 按下返回键
     */
    private fun showClose() {
        //暂停播放
        mMediaPlayer.setPause()
        //跳转关闭页
        startActivityForResult<CloseActivity>(
                1024,
                "position" to mSubjectPosition,
                "partId" to partId
        )
    }


    /**
     * 弹性框动画
     */
    private fun setAnim(iv: View) {
        // Scales between 100% and 90% around the view's center; with REVERSE and an endless repeat
        // count each shrink or grow takes 1000 ms, giving a 2 s pulse that runs until the
        // animation is cleared.
        val animation = ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
        animation.repeatMode = ScaleAnimation.REVERSE
        animation.repeatCount = -1
        animation.duration = 1000
        iv.startAnimation(animation)
    }

    /**
     * 按下物理返回键
     */
    override fun onBackPressed() {
        showClose()
    }

    /**
     * 生命周期
     */
    override fun onResume() {
        super.onResume()
        // Reopens the close page on returning from the background, unless a CloseActivity is
        // already running.
        if (showClose && ActivityManager.getActivityCount(CloseActivity::class.java) == 0) {
            showClose()
        }
        showClose = false
    }

    override fun onStop() {
        super.onStop()
        // Any stop sets the flag, including the one caused by opening CloseActivity; onResume's
        // count check keeps that case from opening a second copy.
        showClose = true
        //关闭金币动画
        iv_gold.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released here and not in onStop, so resultCode 3 can resume the paused
        // audio after CloseActivity returns.
        mMediaPlayer.release()
    }
}

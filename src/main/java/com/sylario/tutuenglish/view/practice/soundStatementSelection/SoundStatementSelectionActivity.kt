/*
 * A listening-choice exercise screen. It takes the current subject from the shared PracticeUtils
 * lists, shows source 0 as the sentence with Chinese filtered out, and lists the other sources,
 * shuffled, as options; source 1 is the correct one. Control runs from initData to showGuide,
 * which may play a guide sound before initUI plays the sentence audio. When that audio ends,
 * mFirstListener sets flag, which unlocks the horn and option clicks. A correct answer, or a
 * second wrong one, ends in toNext, which hands control to PracticeUtils.gotoCustomPass; the close
 * screen is a CloseActivity started for result with request 1024.
 */
package com.sylario.tutuenglish.view.practice.soundStatementSelection

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import com.sylario.common_library.utils.ActivityManager
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.practice.SoundStatementSelectionAdapter
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.practice.SourceVOS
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
import kotlinx.android.synthetic.main.activity_sound_statement_selection.*
import org.jetbrains.anko.startActivityForResult

class SoundStatementSelectionActivity :
    BaseActivity<SoundStatementSelectionContract.View, SoundStatementSelectionPresenter>(),
    SoundStatementSelectionContract.View {


    override var mPresenter = SoundStatementSelectionPresenter()
    override var fullScreen = true
    override fun layoutResID(): Int = R.layout.activity_sound_statement_selection

    /**
     * Created with null data in initView and filled by setNewData once options are built.
     */
    lateinit var mAdapter: SoundStatementSelectionAdapter

    /**
     * Shuffled copy of sources 1 to the end, so adapter positions index this list and correctness
     * is checked by id against mSource[1], not by position.
     */
    lateinit var  options: ArrayList<SourceVOS>
    private lateinit var  answers: ArrayList<Answer>
    private lateinit var mSubject: List<Subject>
    lateinit var mAudioPath: String
    private lateinit var partId: String
    private var  mSubjectPosition = 0
    /**
     * Element 0 is the prompt sentence and element 1 the correct option; every element is
     * dereferenced with !!, so a null entry throws.
     */
    lateinit var mSource: List<SourceVOS?>
    lateinit var answer: Answer
    lateinit var mMediaPlayer: MyExoPlayer
    /**
     * Attached only to the ohoh sound after the second wrong answer; when it ends, it marks the
     * correct option, plays its audio, then calls toNext.
     */
    lateinit var mNextListener: Player.EventListener




    /**
     * Attached to the first playback of the sentence; on end it enables clicks, marks every source
     * as select and stops the horn animation.
     */
    private lateinit var mFirstListener: Player.EventListener
    /**
     * Set in onStop and consumed in onResume, so coming back to this screen reopens the close
     * screen.
     */
    private var showClose = false

    /**
     * Only the values 1 and 4 make showGuide play the guide sound first.
     */
    private var state = 0

    /**
     * 答错次数
     */
    var mWrongCount = 0


    /**
     * Built lazily on the first startHornAnimal and afterwards only paused and resumed;
     * stopHornAnimal uses !!, so it must not run before a start.
     */
    private var animator: ObjectAnimator? = null

    /**
     * 是否可以点击喇叭和选项
     */
    var flag = false
    override fun initView() {
        findViewById<ImageView>(R.id.btn_left).setImageResource(R.mipmap.white_close)

        mMediaPlayer = MyExoPlayer()

        rv_option.layoutManager = LinearLayoutManager(mContext)

        mAdapter = SoundStatementSelectionAdapter(null)

        rv_option.adapter = mAdapter

        mAdapter.bindToRecyclerView(rv_option)
    }
    override fun initData() {
        mSubjectPosition = intent.getIntExtra("position", 0)
        partId = intent.getStringExtra("partId")
        answers = PracticeUtils.mAnswers
        mSubject = PracticeUtils.mSubjects
        // Integer percentage: position 3 of 10 subjects gives 30, and 2 of 3 gives 66 because the
        // division truncates.
        top.findViewById<ProgressBar>(R.id.pb_schedule).progress = (100 * mSubjectPosition / mSubject.size)

        /**
         * 解锁模式下显示跳关按钮
         */
        if (Config.UNLOCK) {
            top.findViewById<Group>(R.id.top_group).visibility = View.VISIBLE
        }

        // On this path the error dialog's callback moves on to gotoCustomPass with the current
        // position, and answer, mSource and options are never assigned.
        if (PracticeUtils.checkResourceIllegal(partId, mSubjectPosition)) {
            PracticeUtils.customPassError(mContext) {
                PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition, answers)
            }
        } else {
            // The gold set in the click handler is written into this record.
            answer = PracticeUtils.initAnswer(partId, mSubject[mSubjectPosition].customsPassId, mSubjectPosition.toLong(), answers)

            mSource = mSubject[mSubjectPosition].sourceVOS
            // 第0个是题目句子，从第1个元素开始是选项，第1个为正确答案
            mAudioPath = mSource[0]!!.audio
            // 过滤掉句子中的中文
            tv_statement.text = CommonUtils.filterChinese(mSource[0]!!.text)

            options = ArrayList()

            /**
             * 添加选项
             */
            for (index in 1 until mSource.size) {
                // Copies indices 1 to size-1, so a subject with 4 sources yields 3 options.
                options.add(mSource[index]!!)
            }

            // Without the shuffle the correct source would always be listed first.
            options.shuffle()

            mAdapter.setNewData(options)
            showGuide()
        }
    }

    private fun showGuide() {
        // The stored value is read before saveShowGuideTime updates it, so the decision uses the
        // state from before this visit.
        state = PracticeUtils.getShowGuideTime(mSubject[mSubjectPosition].customsPassId, partId.toInt())
        if (state == 1 || state == 4) {
            // Both branches end in initUI, so the sentence always plays with mFirstListener
            // attached.
            mMediaPlayer.play("rawresource:///${R.raw.guide_word_select_sp}", MyExoPlayer.OnPlayCompleteListener { initUI() })
        } else {
            initUI()
        }
        PracticeUtils.saveShowGuideTime(mSubject[mSubjectPosition].customsPassId, partId.toInt())
    }

    override fun initListener() {
        mNextListener = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // Reacts only to STATE_ENDED; it finds the shuffled position whose id matches
                // mSource[1] so the right row is highlighted.
                if (playbackState == Player.STATE_ENDED) {
                    mAdapter.reset()

                    for (index in 0 until options.size) {
                        if (options[index].id == mSource[1]!!.id) {
                            mAdapter.correct(index)
                            mMediaPlayer.play(mSource[1]!!.audio, MyExoPlayer.OnPlayCompleteListener {
                                toNext()
                            })
                        }
                    }
                }
            }
        }

        mFirstListener = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    flag = true
                    for (option in mSource) {
                        option!!.select = true
                    }
                    mAdapter.notifyDataSetChanged()
                    stopHornAnimal()
                }
            }
        }

        // throttleFirst drops further clicks for 2 seconds after the first one is accepted.
        RxView.clicks(top.findViewById<ImageView>(R.id.btn_left)).throttleFirst(2, TimeUnit.SECONDS).subscribe { showClose() }

        RxView.clicks(iv_horn).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // flag is cleared while the sentence replays, so neither the horn nor the options
            // respond until playback completes.
            if (flag) {
                flag = false
                startHornAnimal()
                mMediaPlayer.play(mAudioPath, MyExoPlayer.OnPlayCompleteListener {
                    flag = true
                    stopHornAnimal()
                })
            }
        }


        RxView.clicks(top.findViewById<Button>(R.id.btn_leapfrog)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // Clears select on the shared source objects before leaving, as toNext does.
            for (option in mSource) {
                option!!.select = false
            }
            mMediaPlayer.stop(true)
            PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition, answers)
        }

        RxView.clicks(top.findViewById<Button>(R.id.btn_previous)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            for (option in mSource) {
                option!!.select = false
            }
            mMediaPlayer.stop(true)
            // Passes mSubjectPosition minus 2 to gotoCustomPass instead of the current position.
            PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition - 2, answers)
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            // flag为true时才可以点击选项，喇叭播放时flag为false
            if (flag) {
                //将状态变为false,所有item不能点击
                flag = false
                // 答对
                if (options[position].id == mSource[1]!!.id) {
                    mAdapter.correct(position)
                    iv_gold.visibility = View.VISIBLE
                    // No wrong answers gives 10 gold and 1 gives 6, each with an animation; 2 or
                    // more gives 0 and no animation.
                    when (mWrongCount) {
                        0 -> {
                            MyUtils.showGoldAnimation(this, iv_gold, R.drawable.gold_10)
                            answer.gold = 10
                        }
                        1 -> {
                            MyUtils.showGoldAnimation(this, iv_gold, R.drawable.gold_6)
                            answer.gold = 6
                        }
                        else -> answer.gold = 0
                    }
                    /**
                     * 答对了播放正确的音效
                     * 再播放正确选项的音频
                     */
                    mMediaPlayer.playWithOrder(arrayOf("rawresource:///${R.raw.correct}", mSource[1]!!.audio), MyExoPlayer.OnPlayCompleteListener {
                        // Runs only after both clips, the correct sound and then the option audio,
                        // have played in order.
                        toNext()
                    })
                } else {
                    // 答错了,错误的次数自增
                    mWrongCount++
                    mAdapter.error(position)
                    /**
                     * 当错误次数小于2的时候，播放Ohoh，
                     * 并把选择的选项重置为原始
                     */
                    if (mWrongCount < 2) {
                        // With one wrong answer, the choice is reset and flag re-enabled after
                        // ohoh; the refresh is posted to the list's message queue. At two, the
                        // else branch leaves flag false and mNextListener reveals the answer.
                        mMediaPlayer.play("rawresource:///${R.raw.ohoh}", MyExoPlayer.OnPlayCompleteListener {
                            mAdapter.reset()
                            flag = true
                            rv_option.post {
                                mAdapter.notifyDataSetChanged()
                            }
                        })
                    } else {
                        /**
                         * 错误次数达到两次时，播放Ohoh后
                         * 标出正确选项并播放正确音频
                         */
                        mMediaPlayer.play("rawresource:///${R.raw.ohoh}", mNextListener)
                    }
                }
            }
        }
    }

    private fun initUI() {
        startHornAnimal()
        mMediaPlayer.play(mAudioPath, mFirstListener)
    }

    /**
     * 去下一关
     */
    fun toNext() {
        for (option in mSource) {
            option!!.select = false
        }
        // Disables the close button so the close screen cannot be opened during the hand-off.
        top.findViewById<ImageView>(R.id.btn_left).isEnabled = false
        PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition, answers)
    }

    fun startHornAnimal() {
        // The cast throws unless the horn image's drawable is an AnimationDrawable.
        var animationDrawable = iv_horn.drawable as AnimationDrawable
        animationDrawable.start()

        if (animator == null) {
            // The dish turns 0 to 360 degrees in 20000 ms, linearly and forever, so one turn every
            // 20 seconds.
            val anim = ObjectAnimator.ofFloat(dish, "rotation", 0f, 360f)
            anim.duration = 20000
            anim.repeatCount = ObjectAnimator.INFINITE
            anim.repeatMode = ObjectAnimator.RESTART
            anim.interpolator = LinearInterpolator()
            animator = anim
            anim.start()
        } else {
            animator?.resume()
        }

        // The stylus swings 0 to 45 degrees in 600 ms around a pivot at 68% of its width and 27%
        // of its height; fillAfter holds the end angle until stopHornAnimal swings it back.
        val animation = RotateAnimation(0f, 45f, Animation.RELATIVE_TO_SELF, 0.68f, Animation.RELATIVE_TO_SELF, 0.27f)
        animation.fillAfter = true
        animation.duration = 600
        stylus.startAnimation(animation)

    }

    fun stopHornAnimal() {
        val animationDrawable = iv_horn.drawable as AnimationDrawable
        animationDrawable.stop()
        // Resets the horn to its first frame rather than leaving it on the frame where it stopped.
        animationDrawable.selectDrawable(0)
        // Pausing instead of cancelling lets the next start resume from the same angle.
        animator!!.pause()

        val animation = RotateAnimation(45f, 0f, Animation.RELATIVE_TO_SELF, 0.68f, Animation.RELATIVE_TO_SELF, 0.27f)
        animation.fillAfter = true
        animation.duration = 600
        stylus.startAnimation(animation)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Result 1 finishes this screen, 2 calls gotoCustomPass with position -1, and 3
            // resumes the paused player.
            1024 -> {
                when (resultCode) {
                    1 -> finish()
                    2 -> PracticeUtils.gotoCustomPass(mContext, partId, mSubject, -1, answers)
                    3 -> mMediaPlayer.setPlay()
                }
            }
        }
    }

    private fun showClose() {
        mMediaPlayer.setPause()
        // The 1024 request code is the one matched in onActivityResult.
        startActivityForResult<CloseActivity>(1024, "position" to mSubjectPosition, "partId" to partId)
    }

    /**
     * Back opens the close screen instead of finishing directly.
     */
    override fun onBackPressed() {
        showClose()
    }

    override fun onResume() {
        super.onResume()
        // The activity count check stops a second CloseActivity from being stacked when one is
        // already open.
        if (showClose && ActivityManager.getActivityCount(CloseActivity::class.java) == 0) {
            showClose()
        }
        showClose = false
    }

    override fun onStop() {
        super.onStop()
        showClose = true
        mMediaPlayer.setPause()
        // Hides the gold image so a coin animation is not left showing after the screen stops.
        iv_gold.visibility = View.GONE
    }

    override fun onDestroy() {
        // Releases the player before the base class tears down the activity.
        mMediaPlayer.release()
        super.onDestroy()
    }
}

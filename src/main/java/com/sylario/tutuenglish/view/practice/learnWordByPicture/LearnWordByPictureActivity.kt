/*
 * Runs one picture-to-word practice question: it shows the correct option's picture and word, lays
 * out the options as a two-column grid of tappable items through LearnWordByPictureAdapter, and
 * scores the Answer by how many wrong taps were counted. initData reads the question index and the
 * shared subject and answer lists from PracticeUtils, then builds the adapter; showGuide may play
 * a guide clip before refreshUI switches the adapter's start flag on. Three MyExoPlayer instances
 * are shared with the adapter and released in onDestroy. Every exit, through a correct answer, too
 * many errors or the top buttons, goes through PracticeUtils.gotoCustomPass, while the back action
 * opens CloseActivity with request code 1024.
 */
package com.sylario.tutuenglish.view.practice.learnWordByPicture

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.sylario.common_library.utils.ActivityManager
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.adapter.practice.LearnWordByPictureAdapter
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.practice.SourceVOS
import com.sylario.tutuenglish.data.practice.Subject
import com.sylario.tutuenglish.database.entity.Answer
import com.sylario.tutuenglish.util.MyUtils
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.PracticeUtils
import com.sylario.tutuenglish.util.media_player.MyExoPlayer
import com.sylario.tutuenglish.view.practice.close.CloseActivity
import com.jakewharton.rxbinding2.view.RxView
import com.xujiaji.happybubble.BubbleDialog

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_learn_word_by_picture.*
import org.jetbrains.anko.startActivityForResult

/**
 * 看图识单词
 */
class LearnWordByPictureActivity : BaseActivity<LearnWordByPictureContract.View, LearnWordByPicturePresenter>(),
    LearnWordByPictureContract.View {

    lateinit var context: Context
    private lateinit var mMediaPlayer: MyExoPlayer
    private lateinit var mAdapterMediaPlayer: MyExoPlayer
    private lateinit var mPokeMoleMediaPlayer: MyExoPlayer
    /**
     * Index of the current question in mSubject, taken from the "position" extra and defaulting to
     * 0.
     */
    private var mSubjectPosition: Int = 0
    private lateinit var mSubject: ArrayList<Subject>
    private lateinit var answer: Answer
    private lateinit var mRightSource: SourceVOS
    /**
     * Nullable because it is created in initData and then replaced by a fresh adapter after each
     * wrong answer that does not end the question.
     */
    private var mLearnWordByPictureAdapter: LearnWordByPictureAdapter? = null
    //答错次数
    private var mWrongCount = 0

    /**
     * Set true in onStop and read in onResume, so returning from the background reopens the close
     * screen.
     */
    private var showClose = false
    private lateinit var answers: ArrayList<Answer>
    private lateinit var partId: String

    override var mPresenter = LearnWordByPicturePresenter()
    override var fullScreen: Boolean = true

    override fun layoutResID(): Int {
        return R.layout.activity_learn_word_by_picture
    }

    override fun initView() {
        context = this
        mMediaPlayer = MyExoPlayer()
        mAdapterMediaPlayer = MyExoPlayer()
        mPokeMoleMediaPlayer = MyExoPlayer()

        rv_hamster.layoutManager = GridLayoutManager(mContext, 2)
    }

    override fun initData() {
        mSubjectPosition = intent.getIntExtra("position", 0)
        answers = PracticeUtils.mAnswers
        mSubject = PracticeUtils.mSubjects
        partId = intent.getStringExtra("partId")
        // Integer percentage of questions already passed, e.g. position 3 of 10 gives 30, and 1 of
        // 3 gives 33.
        top.findViewById<ProgressBar>(R.id.pb_schedule).progress = mSubjectPosition * 100 / mSubject.size

        //解锁状态下显示顶部按钮组
        if (Config.UNLOCK) {
            top.findViewById<Group>(R.id.top_group).visibility = View.VISIBLE
        }

        //资源错误
        if (PracticeUtils.checkResourceIllegal(partId, mSubjectPosition)) {
            // The early return skips everything below, so answer, mRightSource and the adapter are
            // not set up for this question.
            PracticeUtils.customPassError(mContext) {
                PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition, answers)
            }
            return
        }

        // The returned Answer is the object whose gold is set in onCorrect; it is built from the
        // pass id, the position as a Long and the shared answers list.
        answer = PracticeUtils.initAnswer(
            partId,
            mSubject[mSubjectPosition].customsPassId,
            mSubjectPosition.toLong(),
            answers
        )

        // The first element of sourceVOS is always treated as the correct option; the !! throws if
        // it is null.
        mRightSource = mSubject[mSubjectPosition].sourceVOS[0]!!//正确选项
        // When sourceIds and the first option's text match case-insensitively after both pass
        // through filterChinese, sourceIds replaces the text; mRightSource is the same object as
        // sourceVOS[0], so the list element shows the new text too.
        if (CommonUtils.filterChinese(mSubject[mSubjectPosition].sourceIds)
                .equals(CommonUtils.filterChinese(mSubject[mSubjectPosition].sourceVOS[0]!!.text), true)) {
            mRightSource.text = mSubject[mSubjectPosition].sourceIds
        }

        Glide.with(context)
            .load(mRightSource.icon)
            .error(R.drawable.ic_course_error)
            .into(iv_frame)//图片

        tv_word.text = CommonUtils.filterChinese(mRightSource.text)//文字

        /**
         * 初始化适配器
         */
        //初始化四个item的数据
        val sourceVOS = mSubject[mSubjectPosition].sourceVOS as ArrayList<SourceVOS?>//四个选项
        //如果少于四个，用最后一个数据凑足四个
        while (sourceVOS.size < 4) {
            // The cast list is the subject's own list, so the padding changes mSubject itself;
            // each pass copies the current last element, e.g. [A, B] becomes [A, B, B, B].
            sourceVOS.add(mSubject[mSubjectPosition].sourceVOS[sourceVOS.size - 1])
        }
        // mWrongCount is passed as a value, so this adapter sees 0 and does not see later
        // increments.
        mLearnWordByPictureAdapter = LearnWordByPictureAdapter(
            mContext,
            mAdapterMediaPlayer,
            mPokeMoleMediaPlayer,
            sourceVOS,
            mRightSource,
            mWrongCount
        )
        //地鼠点击结果回调
        mLearnWordByPictureAdapter?.setOnHamsterClickListener(object : LearnWordByPictureAdapter.OnHamsterClickListener {
            override fun onCorrect() {
                // Disabling the back button keeps the close screen from interrupting the success
                // sound before navigation.
                top.findViewById<ImageView>(R.id.btn_left).setEnabled(false)

                //未答错得10分，答错一次得6分，其他0分
                answer.gold = when (mWrongCount) {
                    0 -> 10
                    1 -> 6
                    else -> 0
                }

                mLearnWordByPictureAdapter?.cancelHandler()

                // Navigation to the next pass waits until the success clip finishes.
                mMediaPlayer.play(
                    "rawresource:///${R.raw.hint_21_success_end}",
                    object : MyExoPlayer.OnPlayCompleteListener {
                        override fun onComplete() {
                            PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition, answers)
                        }
                    })
            }

            // Only a scoring error raises the count below 2; from 2 any error raises it. For
            // example, false at 0 stays 0, true at 0 gives 1, and any call at 2 gives 3 and ends
            // the question without setting gold here.
            override fun onError(reduceScore: Boolean) {
                top.findViewById<ImageView>(R.id.btn_left).setEnabled(false)

                //需要扣分或已错两次时错误数加一
                if (reduceScore || mWrongCount == 2) {
                    mWrongCount++
                }

                if (mWrongCount == 3) {
                    mLearnWordByPictureAdapter?.cancelHandler()
                    PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition, answers)
                } else {
                    //将按钮放出来
                    top.findViewById<ImageView>(R.id.btn_left).setEnabled(true)
                    //播放读音
                    mMediaPlayer.play(mRightSource.audio)

                    //保留原有的点击回调
                    val temp = mLearnWordByPictureAdapter!!.mOnHamsterClickListener
                    // This is the list already padded in initData, so the loop below finds four or
                    // more items and adds nothing.
                    val sourceVOS = mSubject[mSubjectPosition].sourceVOS as ArrayList<SourceVOS?>
                    //如果少于四个，用最后一个数据凑足四个
                    while (sourceVOS.size < 4) {
                        sourceVOS.add(mSubject[mSubjectPosition].sourceVOS[sourceVOS.size - 1])
                    }
                    // A new adapter is built so that it receives the updated mWrongCount; start is
                    // set directly so the guide is not replayed, and the saved listener keeps
                    // these same callbacks handling later taps.
                    mLearnWordByPictureAdapter = LearnWordByPictureAdapter(
                        mContext,
                        mAdapterMediaPlayer,
                        mPokeMoleMediaPlayer,
                        sourceVOS,
                        mRightSource,
                        mWrongCount
                    )
                    mLearnWordByPictureAdapter!!.start = true
                    mLearnWordByPictureAdapter!!.setOnHamsterClickListener(temp)
                    rv_hamster.adapter = mLearnWordByPictureAdapter
                }
            }
        })
        // The adapter is attached with start still unset; refreshUI turns it on after the optional
        // guide.
        rv_hamster.adapter = mLearnWordByPictureAdapter

        showGuide()
    }

    private fun showGuide() {
        // partId must parse as an integer or parseInt throws; the guide clip plays only when the
        // stored step is 1 or 4.
        val userGuideStep = PracticeUtils.getShowGuideTime(
            mSubject[mSubjectPosition].customsPassId,
            Integer.parseInt(partId)
        )
        //按引导次数播放引导提示
        if (userGuideStep == 1 || userGuideStep == 4) {
            mMediaPlayer.play(
                "rawresource:///${R.raw.audio_02_guide_learn_word_by_picture}",
                object : MyExoPlayer.OnPlayCompleteListener {
                    override fun onComplete() {
                        refreshUI()
                    }
                })
        } else {
            refreshUI()
        }
        // The step is saved right after playback starts, not after it completes.
        PracticeUtils.saveShowGuideTime(mSubject[mSubjectPosition].customsPassId, Integer.parseInt(partId))
    }

    override fun initListener() {
        // throttleFirst drops repeated taps inside the window, so a double tap cannot start
        // CloseActivity twice.
        RxView.clicks(top.findViewById<ImageView>(R.id.btn_left))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe { showClose() }
        RxView.clicks(top.findViewById<Button>(R.id.btn_leapfrog))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                mMediaPlayer.stop(true)
                mLearnWordByPictureAdapter?.cancelHandler()
                // Skipping stops audio and the adapter handler, then passes the current position,
                // the same as after an answered question.
                PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition, answers)
            }
        RxView.clicks(top.findViewById<Button>(R.id.btn_previous))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                mMediaPlayer.stop(true)
                mLearnWordByPictureAdapter?.cancelHandler()
                // This passes the current position minus 2 to gotoCustomPass.
                PracticeUtils.gotoCustomPass(mContext, partId, mSubject, mSubjectPosition - 2, answers)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1024 is the request code used in showClose; result 3 resumes all three players, 2 calls
        // gotoCustomPass with position -1, and 1 finishes this screen.
        if (requestCode == 1024) {
            when (resultCode) {
                3 -> {
                    //继续播放声音
                    mMediaPlayer.setPlay()
                    mAdapterMediaPlayer.setPlay()
                    mPokeMoleMediaPlayer.setPlay()
                }
                2 -> {
                    PracticeUtils.gotoCustomPass(
                        mContext,
                        partId,
                        mSubject,
                        -1,
                        answers
                    )
                }
                1 -> {
                    mLearnWordByPictureAdapter?.cancelHandler()
                    finish()
                }
            }
        }
    }

    /**
     * Plays the word's audio and rebinds every item, so the adapter redraws with start enabled.
     */
    private fun refreshUI() {
        mMediaPlayer.play(mRightSource.audio)
        mLearnWordByPictureAdapter!!.start = true
        mLearnWordByPictureAdapter!!.notifyDataSetChanged()
    }

    //播放闯关成功后显示金币
    fun showGold() {
        // The image is made visible for any count, but an animation is set only for 0 (gold_10) or
        // 1 (gold_6) errors.
        iv_gold.visibility = View.VISIBLE
        when (mWrongCount) {
            0 -> MyUtils.showGoldAnimation(this, iv_gold, R.drawable.gold_10)
            1 -> MyUtils.showGoldAnimation(this, iv_gold, R.drawable.gold_6)
        }
    }

    private fun showChinese() {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_bubble_text, null)
        // The bubble is anchored below tv_word and shows the correct option's explainsArray.
        inflate.findViewById<TextView>(R.id.tv_bubble).text = mRightSource.explainsArray
        BubbleDialog(mContext).apply {
            addContentView(inflate)
            setClickedView(tv_word)
            setPosition(BubbleDialog.Position.BOTTOM)
            setTransParentBackground()
            calBar(true)
            show()
        }
    }

    override fun onResume() {
        super.onResume()

        // The count check keeps a second CloseActivity from stacking on top of one that is already
        // open.
        if (showClose && ActivityManager.getActivityCount(CloseActivity::class.java) == 0) {
            showClose()
        }
        // Cleared on every resume so the close screen is reopened at most once per return.
        showClose = false
    }

    override fun onStop() {
        super.onStop()

        showClose = true
        // Hides the gold image so it is not still showing when the user comes back.
        iv_gold.visibility = View.GONE
    }

    override fun onDestroy() {
        // All three players are released before super.onDestroy.
        mMediaPlayer.release()
        mAdapterMediaPlayer.release()
        mPokeMoleMediaPlayer.release()

        super.onDestroy()
    }

    private fun showClose() {
        // Only the main player is paused here, while result 3 resumes all three.
        mMediaPlayer.setPause()
        startActivityForResult<CloseActivity>(
            1024,
            "position" to mSubjectPosition, "partId" to partId
        )
    }

    override fun onBackPressed() {
        // Back never leaves the screen directly; it always goes through CloseActivity.
        showClose()
    }
}

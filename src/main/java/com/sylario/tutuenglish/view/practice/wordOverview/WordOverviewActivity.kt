/*
 * Runs one word-matching round after another on a 2x2 grid of flip cards: for each item of the
 * current subject's source list, two cards carry that item and two carry other items from the same
 * list. `refreshUI` deals and shuffles the cards, then `startLearn` shows them face up while the
 * word audio plays and turns them face down after two seconds. Each card click goes through
 * `cardTurnover` and then `verification`. After the second correct pick, the player listeners
 * chain into `mobileView` and then back into `refreshUI` for the next item. A single `RxTimer` is
 * cancelled before every new delay, so only the most recently scheduled delayed step is pending at
 * any time. When the list is used up, control passes to `PracticeUtils.gotoCustomPass`.
 */
package com.sylario.tutuenglish.view.practice.wordOverview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.bumptech.glide.Glide
import com.sylario.common_library.utils.ActivityManager
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.practice.SourceVOS
import com.sylario.tutuenglish.data.practice.Subject
import com.sylario.tutuenglish.database.entity.Answer
import com.sylario.tutuenglish.util.PhotoBitmapUtils
import com.sylario.tutuenglish.util.Rotatable
import com.sylario.tutuenglish.util.RxTimer
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.PracticeUtils
import com.sylario.tutuenglish.util.image.RotateTransformation
import com.sylario.tutuenglish.util.media_player.MyExoPlayer
import com.sylario.tutuenglish.view.practice.close.CloseActivity
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Player.EventListener
import com.jakewharton.rxbinding2.view.RxView

import java.util.Collections
import java.util.concurrent.TimeUnit

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlin.random.Random

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

/**
 * @category 词汇总览界面
 */
class WordOverviewActivity : BaseActivity<WordOverviewContract.View, WordOverviewPresenter>(),
    WordOverviewContract.View {

    /**
     * The card containers in the order top-left, top-right, bottom-left, bottom-right. The same
     * index 0..3 selects a card's back, front, status and check-mark views in the four lists
     * below, and its entry in `cardSource`. `mobileView` relies on this order to pick its move
     * directions.
     */
    private lateinit var cardViews: List<View>
    private lateinit var ivBacks: ArrayList<ImageView>
    private lateinit var ivFronts: List<ImageView>
    private lateinit var ivStatus: List<ImageView>
    private lateinit var ivTrues: List<ImageView>

    private lateinit var mMediaPlayer: MyExoPlayer
    /**
     * One shared timer: every caller cancels it before scheduling, so a new delay replaces any
     * step still waiting.
     */
    private lateinit var rxTimer: RxTimer
    private lateinit var mSubject: ArrayList<Subject>
    /**
     * Index of the current subject in `PracticeUtils.mSubjects`, read from the intent. It also
     * drives the progress bar and the navigation calls.
     */
    private var mSubjectPosition = 0
    /**
     * Guide state returned by `PracticeUtils.getShowGuideTime`; only the values 1 and 4 make the
     * guide audio play.
     */
    private var state = 0
    /**
     * Index into `source` of the item being practised. It starts at -1 because `refreshUI`
     * increments it before use, so the first round uses index 0.
     */
    private var position = -1
    /**
     * Number of correct cards found in the current round; reaching 2 ends the round.
     */
    private var count = 0
    /**
     * Flip time in milliseconds, used both for the card rotation and for the delay before the
     * picked card is checked.
     */
    private var duration = 500
    /**
     * Gate for card clicks: set to true only by timer callbacks, and cleared as soon as a card is
     * picked.
     */
    var optionFlag = false
    private lateinit var partId: String

    /**
     * The four items dealt to the cards, index-aligned with `cardViews`.
     */
    private lateinit var cardSource: ArrayList<SourceVOS>
    private lateinit var source: List<SourceVOS>
    private var answer: Answer? = null
    private lateinit var answers: ArrayList<Answer>
    /**
     * Set in `onStop` so that the next `onResume` can open the close screen.
     */
    private var showClose = false
    private lateinit var mTrueListener: EventListener //答案正确音效播放完毕
    private lateinit var mCompleteListener: EventListener //播放完毕

    override fun layoutResID(): Int {
        return R.layout.activity_word_overview
    }

    override var mPresenter: WordOverviewPresenter = WordOverviewPresenter()
    override fun initView() {
        cardViews = arrayListOf(
            findViewById(R.id.in_top_left),
            findViewById(R.id.in_top_right),
            findViewById(R.id.in_bottom_left),
            findViewById(R.id.in_bottom_right)
        )
        ivBacks = arrayListOf(
            findViewById<View>(R.id.in_top_left).findViewById(R.id.iv_back),
            findViewById<View>(R.id.in_top_right).findViewById(R.id.iv_back),
            findViewById<View>(R.id.in_bottom_left).findViewById(R.id.iv_back),
            findViewById<View>(R.id.in_bottom_right).findViewById(R.id.iv_back)
        )
        ivFronts = arrayListOf(
            findViewById<View>(R.id.in_top_left).findViewById(R.id.iv_front),
            findViewById<View>(R.id.in_top_right).findViewById(R.id.iv_front),
            findViewById<View>(R.id.in_bottom_left).findViewById(R.id.iv_front),
            findViewById<View>(R.id.in_bottom_right).findViewById(R.id.iv_front)
        )
        ivStatus = arrayListOf(
            findViewById<View>(R.id.in_top_left).findViewById(R.id.iv_status),
            findViewById<View>(R.id.in_top_right).findViewById(R.id.iv_status),
            findViewById<View>(R.id.in_bottom_left).findViewById(R.id.iv_status),
            findViewById<View>(R.id.in_bottom_right).findViewById(R.id.iv_status)
        )
        ivTrues = arrayListOf(
            findViewById<View>(R.id.in_top_left).findViewById<ImageView>(R.id.iv_true),
            findViewById<View>(R.id.in_top_right).findViewById(R.id.iv_true),
            findViewById<View>(R.id.in_bottom_left).findViewById(R.id.iv_true),
            findViewById<View>(R.id.in_bottom_right).findViewById(R.id.iv_true)
        )
        // Replaces each check-mark image with the bitmap that `PhotoBitmapUtils.convert` returns
        // for its current drawable.
        ivTrues.forEach {
            it.setImageBitmap(PhotoBitmapUtils.convert(PhotoBitmapUtils.drawableToBitmap(it.drawable)))
        }
        mMediaPlayer = MyExoPlayer() //初始化播放器

        //答案正确音效播放完毕
        mTrueListener = object : EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    // This listener is attached to every correct-answer sound, but only the
                    // playback that ends after the second correct pick starts the merge animation.
                    if (count == 2) mobileView()
                }
            }
        }

        //答案正确全破音效播放完毕
        mCompleteListener = object : EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    // Clears the green status frames and check marks from all four cards before
                    // the next round is dealt.
                    for (i in 0..3) {
                        ivStatus[i].visibility = View.GONE
                        ivTrues[i].visibility = View.GONE
                    }
                    rxTimer.cancel()
                    // Waits two seconds, fades out the word icon if it is still shown, then deals
                    // the next item through `refreshUI`.
                    rxTimer.timer(2000) {
                        if (findViewById<ImageView>(R.id.iv_icon).visibility != View.GONE) {
                            hideView(findViewById<ImageView>(R.id.iv_icon))
                        }
                        refreshUI()
                    }
                }
            }
        }
    }

    override fun initData() {
        mSubjectPosition = intent.getIntExtra("position", 0)
        partId = intent.getStringExtra("partId")
        answers = PracticeUtils.mAnswers
        mSubject = PracticeUtils.mSubjects

        if (Config.UNLOCK) {
            findViewById<View>(R.id.top).findViewById<Group>(R.id.top_group).visibility = View.VISIBLE
        }

        // Integer percentage of subjects already passed; for example, subject index 3 of 10 gives
        // 30.
        findViewById<View>(R.id.top).findViewById<ProgressBar>(R.id.pb_schedule).progress =
            mSubjectPosition * 100 / mSubject.size
        source = mSubject[mSubjectPosition].sourceVOS
        rxTimer = RxTimer()

        // Must run after `initView`, because it sets the 3D camera distance on the card views
        // created there.
        setCameraDistance()
        cardSource = arrayListOf()
        // 判断本地是否有该关卡资源文件
        if (PracticeUtils.checkResourceIllegal(partId, mSubjectPosition))
            PracticeUtils.customPassError(
                mContext
            ) {
                PracticeUtils.gotoCustomPass(
                    mContext,
                    partId,
                    mSubject,
                    mSubjectPosition,
                    answers
                )
            }
        else {
            // 初始化答案情况存储对象
            answer =
                PracticeUtils.initAnswer(
                    partId,
                    mSubject[mSubjectPosition].customsPassId,
                    mSubjectPosition.toLong(),
                    answers
                )
            refreshUI()
        }
    }

    override fun initListener() {
        RxView.clicks(findViewById<View>(R.id.top).findViewById<Button>(R.id.btn_previous))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                mMediaPlayer.stop(true)
                // The previous button passes two less than the current subject index, while the
                // skip button below passes the current index unchanged.
                PracticeUtils.gotoCustomPass(
                    mContext,
                    partId,
                    mSubject,
                    mSubjectPosition - 2,
                    answers
                )
            }
        RxView.clicks(findViewById<View>(R.id.top).findViewById<Button>(R.id.btn_leapfrog))
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                mMediaPlayer.stop(true)
                PracticeUtils.gotoCustomPass(
                    mContext,
                    partId,
                    mSubject,
                    mSubjectPosition,
                    answers
                )
            }
        // The top-left close button and the back key both lead to `showClose`. The click throttle
        // keeps the close screen from being opened twice within two seconds.
        RxView.clicks(findViewById<View>(R.id.top).findViewById<ImageView>(R.id.btn_left))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                showClose()
            }
        for (i in cardViews.indices) {
            cardViews[i].onClick {
                // A click counts only while picks are allowed and only on a face-down card.
                // Clearing `optionFlag` first blocks further picks until a timer turns it back on.
                if (optionFlag && ivFronts[i].visibility != View.VISIBLE) {
                    optionFlag = false
                    mMediaPlayer.stop(true)
                    mMediaPlayer.play("rawresource:///" + R.raw.next_step)
                    cardTurnover(i)
                    rxTimer.cancel()
                    // The check runs once the flip has had `duration` milliseconds to finish.
                    // Clearing the view's animation ends its pulsing scale.
                    rxTimer.timer(duration.toLong()) {
                        verification(i)
                        cardViews[i].animation = null
                    }
                }
            }
        }
    }

    fun refreshUI() {
        showLoading()
        count = 0
        // Each call moves to the next item, resets the correct count and empties the dealt cards.
        position++
        cardViews.forEach {
            it.animation = null
        }
        cardSource.clear()
        if (position < source.size) {
            findViewById<TextView>(R.id.tv_title).text = CommonUtils.filterChinese(source[position].text)
            // The target item is dealt twice, so exactly two cards match the title.
            cardSource.add(source[position])
            cardSource.add(source[position])
            // Random picks are added only if they are not already dealt (by `equals`). The loop
            // therefore ends only after two distinct other items are found, which needs at least
            // three distinct items in `source`.
            while (cardSource.size < 4) {
                val index = Random.nextInt(source.size)
                if (!cardSource.contains(source[index])) cardSource.add(source[index])
            }
            // The shuffle spreads the two matching cards over random grid slots, for example slots
            // 1 and 2.
            Collections.shuffle(cardSource)
            for (i in 0..3) {
                Glide.with(mContext)
                    .load(R.mipmap.word_card_back)
                    .transforms(RoundedCornersTransformation(DisplayUtils.dp2px(mContext, 10f),
                        0,
                        RoundedCornersTransformation.CornerType.ALL)
                    )
                    .into(ivBacks[i])
                Glide.with(mContext)
                    .load(cardSource[i].icon)
                    .transforms(RoundedCornersTransformation(DisplayUtils.dp2px(mContext, 10f),
                        0,
                        RoundedCornersTransformation.CornerType.ALL),
                        RotateTransformation()
                    )
                    .into(ivFronts[i])
                // Every card starts face down. `cardTurnover` reads these visibilities to decide
                // which way to rotate.
                ivBacks[i].visibility = View.VISIBLE
                ivFronts[i].visibility = View.INVISIBLE
            }
            // The guide check runs only for the first item of a subject; later items start their
            // round at once.
            if (position == 0) showGuide() else startLearn()
        } else PracticeUtils.gotoCustomPass(
            mContext,
            partId,
            mSubject,
            mSubjectPosition,
            answers
        )
        // The loading state is closed in both branches, including when control has already moved
        // on to the next pass.
        showLoadSuccess()
    }

    private fun showGuide() {
        state = PracticeUtils.getShowGuideTime(
            mSubject[mSubjectPosition].customsPassId,
            partId.toInt()
        )
        // With state 1 or 4, the round starts only after the guide audio ends; with any other
        // state, it starts immediately. The guide state is saved in both cases.
        if (state == 1 || state == 4)
            mMediaPlayer.play("rawresource:///" + R.raw.guide_word_overview, object : EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    if (playbackState == Player.STATE_ENDED) {
                        startLearn()
                    }
                }
            })
        else startLearn()
        PracticeUtils.saveShowGuideTime(
            mSubject[mSubjectPosition].customsPassId,
            partId.toInt()
        )
    }

    private fun startLearn() {
        // All cards turn face up while the word audio plays and lie flat, with no raised elevation
        // left over from `mobileView`.
        for (i in 0..3) {
            cardTurnover(i)
            cardViews[i].elevation = 0f
        }
        mMediaPlayer.play(source[position].audio)
        rxTimer.cancel()
        // After two seconds, picks are enabled, the word icon is loaded, all cards turn face down
        // again, and each card starts pulsing. `postInvalidateDelayed` redraws each card 700 ms
        // later.
        rxTimer.timer(2000) {
            optionFlag = true
            Glide.with(mContext)
                .load(source[position].icon)
                .transforms(RoundedCornersTransformation(DisplayUtils.dp2px(mContext, 10f),
                    0,
                    RoundedCornersTransformation.CornerType.ALL)
                )
                .into(findViewById<View>(R.id.iv_icon) as ImageView)
            for (i in 0..3) cardTurnover(i)
            cardViews.forEach {
                setAnim(it)
                it.postInvalidateDelayed(700)
            }
        }
    }

    /* 摄像头距离 */
    private fun setCameraDistance() {
        // The distance grows with screen density; for example, density 3 gives 30000. A larger
        // camera distance keeps the Y-axis flip from looking distorted near the camera.
        val distance = 10000 * resources.displayMetrics.density
        cardViews.forEach {
            it.cameraDistance = distance
        }
    }

    /**
     * Function : 翻转卡牌
     */
    fun cardTurnover(i: Int) {
        // A new `Rotatable` is built on every flip, with `iv_back` and `iv_front` as its two sides
        // and touch rotation turned off.
        val rotatable = Rotatable.Builder(cardViews[i])
            .sides(R.id.iv_back, R.id.iv_front)
            .direction(2)
            .rotationCount(1f)
            .build()
        rotatable.setTouchEnable(false)
        // The target angle depends on the side now visible: a visible back rotates to -180
        // degrees, a visible front rotates back to 0. If neither side is visible, nothing happens.
        if (ivBacks[i].visibility == View.VISIBLE)
            rotatable.rotate(2, -180f, duration)
        else if (ivFronts[i].visibility == View.VISIBLE)
            rotatable.rotate(2, 0f, duration)
    }

    /**
     * Function : 判断选择是否正确
     */
    fun verification(i: Int) {
        // Items are compared by `equals`, so either of the two matching cards counts as correct.
        if (source[position] == cardSource[i]) { //判断是否正确
            count++
            Glide.with(mContext)
                .load(R.drawable.shape_green_r10)
                .into(ivStatus[i])
            ivTrues[i].visibility = View.VISIBLE
            ivStatus[i].visibility = View.VISIBLE
            // Plays the correct sound and then the word audio; the end of that playback is handled
            // by `mTrueListener`.
            mMediaPlayer.playWithOrder(arrayOf("rawresource:///" + R.raw.correct, source[position].audio), mTrueListener)
            // After the first correct pick, picks are allowed again once the flip time has passed.
            // After the second, they stay off until the next round.
            if (count < 2) {
                rxTimer.cancel()
                rxTimer.timer(duration.toLong()) {
                    optionFlag = true
                }
            }
        } else {
            Glide.with(mContext)
                .load(R.drawable.shape_red_r10)
                .into(ivStatus[i])
            ivStatus[i].visibility = View.VISIBLE
            rxTimer.cancel()
            // A wrong card shows a red frame for 800 ms, then turns face down again and loses its
            // frame. Cards without a status frame (face-down or just hidden) start pulsing again,
            // while correct cards keep their frames and stay still.
            rxTimer.timer(800) { //显示答案并判断答错
                cardTurnover(i)
                ivStatus[i].visibility = View.GONE
                if (count < 2) optionFlag = true
                cardViews.forEachIndexed { index, it ->
                    if (ivStatus[index].visibility != View.VISIBLE) {
                        setAnim(it)
                        it.postInvalidateDelayed(700)
                    }
                }
            }
        }
    }

    /**
     * Function : 两张正确的卡牌移向中间再返回
     */
    private fun mobileView() {
        // Collects the two slots holding the target item. The code indexes exactly two entries, as
        // `refreshUI` deals.
        val viewIndex = arrayListOf<Int>()
        for (i in cardSource.indices) {
            if (cardSource[i] == source[position]) viewIndex.add(i)
        }
        cardViews[viewIndex[0]].elevation = 2f
        cardViews[viewIndex[1]].elevation = 2f
        // The shift is half a card width plus 6 dp. It moves each card toward the grid centre:
        // slot 0 moves right and down, slot 1 left and down, slot 2 right and up, slot 3 left and
        // up.
        val offset = (cardViews[0].width / 2 + DisplayUtils.dp2px(mContext, 6f)).toFloat()
        val anim_view1TranslationX = ObjectAnimator.ofFloat(
            cardViews[viewIndex[0]],
            "TranslationX",
            0f,
            when (viewIndex[0]) {
                0, 2 -> offset
                1, 3 -> -offset
                else -> 0f
            },
            0f
        )
        val anim_view1TranslationY = ObjectAnimator.ofFloat(
            cardViews[viewIndex[0]],
            "TranslationY",
            0f,
            when (viewIndex[0]) {
                0, 1 -> offset
                2, 3 -> -offset
                else -> 0f
            },
            0f
        )
        val anim_view2TranslationX = ObjectAnimator.ofFloat(
            cardViews[viewIndex[1]],
            "TranslationX",
            0f,
            when (viewIndex[1]) {
                0, 2 -> offset
                1, 3 -> -offset
                else -> 0f
            },
            0f
        )
        val anim_view2TranslationY = ObjectAnimator.ofFloat(
            cardViews[viewIndex[1]],
            "TranslationY",
            0f,
            when (viewIndex[1]) {
                0, 1 -> offset
                2, 3 -> -offset
                else -> 0f
            },
            0f
        )
        // All four translations run together over 1600 ms, going from 0 to the offset and back to
        // 0, so both cards end where they started.
        AnimatorSet().apply {
            playTogether(
                anim_view1TranslationX,
                anim_view1TranslationY,
                anim_view2TranslationX,
                anim_view2TranslationY
            )
            duration = 1600
        }.start()

        rxTimer.cancel()
        // After 500 ms, plays the overview sound and then the word audio, and fades the word icon
        // in. `mCompleteListener` takes over when that playback ends.
        rxTimer.timer(500) {
            mMediaPlayer.playWithOrder(
                arrayOf("rawresource:///" + R.raw.word_overview, source[position].audio),
                mCompleteListener
            )
            showView(findViewById(R.id.iv_icon))
        }
    }

    private fun showView(view: View) {
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(400)
            .setListener(object : AnimatorListenerAdapter() {
                // Once the icon is fully visible, both matching cards are flipped face down again.
                override fun onAnimationEnd(animation: Animator) {
                    for (i in cardSource.indices)
                        if (cardSource[i] == source[position])
                            cardTurnover(i)
                }
            }).start()
    }

    /**
     * The view is set to GONE only after the fade to transparent ends.
     */
    fun hideView(view: View) {
        view.animate().alpha(0f).setDuration(400)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.GONE
                }
            }).start()
    }

    /**
     * Function : 启动Anim
     */
    private fun setAnim(view: View) {
        // Scales between 100% and 95% around the view centre; the pivot type 1 is
        // `Animation.RELATIVE_TO_SELF`. It repeats back and forth every second until the animation
        // is cleared.
        val anim = ScaleAnimation(1f, 0.95f, 1f, 0.95f, 1, 0.5f, 1, 0.5f)
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        anim.duration = 1000
        view.startAnimation(anim)
    }

    /**
     * Function : 关卡ResultCode返回处理
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1024 is the request code used by `showClose`. Result 1 closes this screen, 2 calls
        // `gotoCustomPass` with -1, and 3 resumes the paused player.
        if (requestCode == 1024) {
            when (resultCode) {
                1 -> finish()
                2 -> PracticeUtils.gotoCustomPass(
                    mContext,
                    partId,
                    mSubject,
                    -1,
                    answers
                )
                3 -> mMediaPlayer.setPlay()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // After the screen was stopped, it reopens the close screen on return, unless a
        // `CloseActivity` instance is already running. The flag is reset either way.
        if (showClose && ActivityManager.getActivityCount(CloseActivity::class.java) == 0) {
            showClose()
        }
        showClose = false
    }

    override fun onStop() {
        super.onStop()
        showClose = true
    }

    override fun onDestroy() {
        // Releases the player and drops any pending timer step, so no delayed callback touches
        // this screen after destruction.
        mMediaPlayer.release()
        rxTimer.cancel()
        super.onDestroy()
    }

    private fun showClose() {
        // Pauses playback so that result code 3 can resume it with `setPlay`.
        mMediaPlayer.setPause()
        startActivityForResult<CloseActivity>(
            1024,
            "position" to mSubjectPosition,
            "partId" to partId
        )
    }

    /**
     * The back key never leaves directly; it always goes through the close screen.
     */
    override fun onBackPressed() {
        showClose()
    }

    override var fullScreen: Boolean = true
}

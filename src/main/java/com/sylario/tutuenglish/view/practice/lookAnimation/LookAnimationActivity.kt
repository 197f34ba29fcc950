/*
 * Plays one practice subject's video full screen with ExoPlayer, with a subtitle overlay kept in
 * step with playback and a custom control layer: play/pause, seek bar and time label, loop toggle,
 * subtitle-language toggles and a screen lock. initView creates the player and the subtitle view
 * and defines the refresh loop. initListener wires gestures and buttons. initData reads the intent
 * and the subject and answer lists shared through PracticeUtils, then either reports a bad
 * resource or prepares the media, so it needs the player and subtitle view from initView to exist
 * already. The refresh loop starts at the first rendered frame and reposts itself every 30 ms
 * until onDestroy. When playback ends, control passes to PracticeUtils.gotoCustomPass with the
 * current answers.
 */
package com.sylario.tutuenglish.view.practice.lookAnimation

import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.TuTuApplication
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.practice.SourceVOS
import com.sylario.tutuenglish.data.practice.Subject
import com.sylario.tutuenglish.database.entity.Answer
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.PracticeUtils
import com.sylario.tutuenglish.widgets.SubtitleView
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.video.VideoListener

import kotlinx.android.synthetic.main.activity_look_animation.*

import kotlin.math.floor

import me.jessyan.autosize.internal.CancelAdapt

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onTouch

/**
 * Registers itself in initView as both the player's event listener and its video listener, so
 * state changes and the first-frame signal arrive here.
 */
class LookAnimationActivity : BaseActivity<LookAnimationContract.View, LookAnimationPresenter>(), LookAnimationContract.View, CancelAdapt, Player.EventListener, VideoListener {

    //课程position
    private var mSubjectPosition: Int = 0
    /**
     * Replaced in initData by the list shared through PracticeUtils, and that same list is handed
     * to gotoCustomPass.
     */
    private var mSubjectList: ArrayList<Subject> = ArrayList()
    //answers
    private var answer: Answer? = null
    /**
     * Assigned in initData from PracticeUtils.mAnswers. initAnswer and gotoCustomPass both receive
     * this list.
     */
    private lateinit var answers: ArrayList<Answer>

    override var mPresenter: LookAnimationPresenter = LookAnimationPresenter()

    override fun layoutResID(): Int {
        return R.layout.activity_look_animation
    }

    override var fullScreen: Boolean = true

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        //根据播放状态切换播放按钮的图标
        if (isPlaying) {
            player_view.findViewById<ImageView>(R.id.pause).setImageResource(R.mipmap.video_pause)
        } else {
            player_view.findViewById<ImageView>(R.id.pause).setImageResource(R.mipmap.video_play)
        }
    }

    /**
     * Remembers the previous state because ExoPlayer also calls onPlayerStateChanged when only
     * playWhenReady changes. For example, pausing after the end reports (false, ENDED) again, and
     * without this check the pass screen would open twice.
     */
    private var lastPlaybackState: Int = Player.STATE_IDLE

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        //视频播放完后结算
        val wasEnded = lastPlaybackState == Player.STATE_ENDED
        lastPlaybackState = playbackState
        if (playbackState == Player.STATE_ENDED && !wasEnded) {
            PracticeUtils.gotoCustomPass(mContext, partId, mSubjectList, mSubjectPosition, answers)
        }
        //缓冲时显示加载框
        if (playbackState == Player.STATE_BUFFERING) {
            // Any non-buffering state hides the loader, including the one initData shows before
            // playback starts.
            loadingView.visibility = View.VISIBLE
        } else {
            loadingView.visibility = View.GONE
        }

    }

    private lateinit var player: SimpleExoPlayer
    private var needRefresh: Boolean = true
    private var total: Long = 0
    private lateinit var mSubject: Subject
    private lateinit var subtitle: SubtitleView
    private lateinit var partId: String

    override fun initView() {
        // Sets the density before the dp conversion below, so the 20 dp subtitle margin uses the
        // application's stored value.
        resources.displayMetrics.density = TuTuApplication.density
        subtitle = SubtitleView(mContext).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                bottomMargin = DisplayUtils.dp2px(this@LookAnimationActivity.context, 20f)
            }
        }
        player = ExoPlayerFactory.newSimpleInstance(baseContext)
        player.addListener(this)
        player.addVideoListener(this)
        player_view.setBackgroundColor(Color.BLACK)
        player_view.player = player
        player_view.findViewById<SeekBar>(R.id.seekbar).isEnabled=false
        // Index 1 draws the subtitles above the player view's first child and below the children
        // added after it.
        player_view.addView(subtitle, 1)
//        统一刷新播放进度和字幕
        handler = Handler(Looper.getMainLooper())
        // This single loop drives both the progress UI and the subtitles. The duration is cached
        // the first time total is still 0, and each later tick reuses it.
        refreshRunnable = Runnable {
            val current = player.currentPosition
            if (total == 0L) {
                total = player.duration
            }
            // needRefresh is false while the user drags the seek bar, so the loop does not fight
            // the thumb or the time label. Subtitles keep updating during the drag.
            if (needRefresh) {
                player_view.findViewById<TextView>(R.id.time).text = "${parseTime(current)}/${parseTime(total)}"
                // Progress is kept in thousandths of the duration: 45000 ms of 90000 ms gives 500.
                // The seek listener converts back with the same factor.
                player_view.findViewById<SeekBar>(R.id.seekbar).progress = (1000f * current / total).toInt()
            }
            subtitle.showSubtitle(current)
            // Reposts on the main looper every 30 ms. Only onDestroy removes it.
            handler.postDelayed(refreshRunnable, 30)
        }

        //        头部工具栏展示
        head.visibility = View.VISIBLE
        lock.visibility = View.VISIBLE
        recycle.visibility = View.VISIBLE
    }

    //播放视频相关控件控制器
    override fun initListener() {
        // Head bar, lock button and loop button appear and disappear together with the controller.
        player_view.setControllerVisibilityListener {
            if (it == View.VISIBLE) {
                head.visibility = View.VISIBLE
                lock.visibility = View.VISIBLE
                recycle.visibility = View.VISIBLE
            } else {
                head.visibility = View.GONE
                lock.visibility = View.GONE
                recycle.visibility = View.GONE
            }
        }
        // Every touch goes to the gesture detector and is consumed, so taps toggle the controller
        // only through onSingleTapConfirmed. gestureDetector is assigned just below, before any
        // touch can read it.
        player_view.setOnTouchListener { _, event ->
            gestureDetector.onTouchEvent(event)
            true
        }
        gestureDetector = GestureDetector(mContext, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDoubleTap(e: MotionEvent): Boolean {
                // Pauses if playing. It resumes only when playback is not already requested, so a
                // player that is buffering with playWhenReady true is left alone.
                if (player.isPlaying) {
                    player.playWhenReady = false
                } else if (!player.playWhenReady) {
                    player.playWhenReady = true
                }
                return super.onDoubleTap(e)
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                if (player_view.isControllerVisible) {
                    player_view.hideController()
                } else {
                    player_view.showController()
                }
                return super.onSingleTapConfirmed(e)
            }
        })
//        关闭
        close.setOnClickListener {
            finish()
        }
//        循环播放
        recycle.onClick {
            // Switches between looping the item and no repeat, and swaps the icon to match. While
            // looping, STATE_ENDED is not reached, so the pass screen does not open.
            if (player.repeatMode == Player.REPEAT_MODE_ALL) {
                player.repeatMode = Player.REPEAT_MODE_OFF
                recycle.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.mipmap.video_recycle), null, null)
                toast("退出循环播放")
            } else {
                player.repeatMode = Player.REPEAT_MODE_ALL
                recycle.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(mContext, R.mipmap.video_recycle_select), null, null)
                toast("开始循环播放")
            }
        }
//        字幕选择控制
        player_view.findViewById<ImageView>(R.id.chinese).setOnClickListener {
            // Each toggle flips its language flag on the subtitle view and shows the selected or
            // unselected icon.
            if (subtitle.showChinese) {
                subtitle.showChinese = false
                (it as ImageView).setImageResource(R.mipmap.chinese_subtitle)
            } else {
                subtitle.showChinese = true
                (it as ImageView).setImageResource(R.mipmap.chinese_subtitle_select)
            }
        }
        player_view.findViewById<ImageView>(R.id.english).setOnClickListener {
            if (subtitle.showEnglish) {
                subtitle.showEnglish = false
                (it as ImageView).setImageResource(R.mipmap.english_subtitle)
            } else {
                subtitle.showEnglish = true
                (it as ImageView).setImageResource(R.mipmap.english_subtitle_select)
            }
        }
//        锁屏
        runnable = Runnable {
            // Shared by the lock overlay and the lock button to auto-hide the unlock button.
            unlock.visibility = View.GONE
        }
        // The overlay consumes every touch while locked. Each ACTION_DOWN toggles the unlock
        // button, and a manual hide cancels the pending 3000 ms auto-hide.
        lock_layout.onTouch(returnValue = true) { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (unlock.visibility == View.GONE) {
                    unlock.visibility = View.VISIBLE
                    unlock.postDelayed(runnable, 3000)
                } else {
                    unlock.removeCallbacks(runnable)
                    unlock.visibility = View.GONE
                }
            }
        }
        // Locking hides the controller, covers the player with lock_layout and shows the unlock
        // button for 3 seconds.
        lock.setOnClickListener {
            player_view.hideController()
            lock_layout.visibility = View.VISIBLE
            unlock.visibility = View.VISIBLE
            unlock.postDelayed(runnable, 3000)
        }

//          播放控制栏点击事件
        unlock.onClick {
            lock_layout.visibility = View.GONE
            player_view.showController()
        }
        // Same pause/resume rule as the double tap.
        player_view.findViewById<ImageView>(R.id.pause).setOnClickListener {
            if (player.isPlaying) {
                player.playWhenReady = false
            } else if (!player.playWhenReady) {
                player.playWhenReady = true
            }
        }
        player_view.findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // During a drag, the label previews the target: progress 250 with a total of
                    // 120000 ms gives 30000 ms, shown as "0:30".
                    player_view.findViewById<TextView>(R.id.time).text = "${parseTime((progress / 1000f * total).toLong())}/${parseTime(total)}"
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                needRefresh = false
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // The seek happens only on release, then the refresh loop resumes writing
                // progress.
                player.seekTo((seekBar.progress / 1000f * total).toLong())
                needRefresh = true
            }

        })
    }

    override fun initData() {
        mSubjectPosition=intent.getIntExtra("position",0)
        // The !! throws if the "partId" extra is absent.
        partId=intent.getStringExtra("partId")!!
        answers=PracticeUtils.mAnswers
        mSubjectList=PracticeUtils.mSubjects
        mSubject = mSubjectList[mSubjectPosition]

        // On an illegal resource no media is prepared. customPassError receives a callback that
        // continues to gotoCustomPass.
        if (PracticeUtils.checkResourceIllegal(partId,mSubjectPosition)) {
            PracticeUtils.customPassError(mContext){
                PracticeUtils.gotoCustomPass(mContext, partId,mSubjectList, mSubjectPosition, answers)
            }
        }else {
            // Only the first sourceVOS entry is used, for both captions and audio.
            answer = PracticeUtils.initAnswer(partId,mSubjectList[mSubjectPosition].customsPassId, mSubjectPosition.toLong(), answers)
            subtitle.setSubtitle((mSubject.sourceVOS[0] as SourceVOS).captions)
            { i: Int -> when (i) {
                0 -> {
                    player_view.findViewById<ImageView>(R.id.chinese).visibility = View.VISIBLE
                    player_view.findViewById<ImageView>(R.id.english).visibility = View.GONE
                }
                1 -> {
                    player_view.findViewById<ImageView>(R.id.chinese).visibility = View.GONE
                    player_view.findViewById<ImageView>(R.id.english).visibility = View.VISIBLE
                }
                2 -> {
                    player_view.findViewById<ImageView>(R.id.chinese).visibility = View.VISIBLE
                    player_view.findViewById<ImageView>(R.id.english).visibility = View.VISIBLE
                }
                3 -> {
                    player_view.findViewById<ImageView>(R.id.chinese).visibility = View.GONE
                    player_view.findViewById<ImageView>(R.id.english).visibility = View.GONE
                }
            }
            }
            // The audio URL is URL-encoded and loaded through TuTuApplication.videoCache as the
            // data source factory.
            val mediaSource = ProgressiveMediaSource.Factory(TuTuApplication.videoCache).createMediaSource(Uri.parse(CommonUtils.urlEncode((mSubject.sourceVOS[0] as SourceVOS).audio)))
            player.prepare(mediaSource)
            player.playWhenReady = true
            player.repeatMode = Player.REPEAT_MODE_OFF

            // Shown until a non-buffering state change hides it in onPlayerStateChanged.
            loadingView.visibility = View.VISIBLE
        }
    }

    //    播放器控制
    private lateinit var gestureDetector: GestureDetector
    private lateinit var handler: Handler
    private lateinit var refreshRunnable: Runnable
    private lateinit var runnable: Runnable

    //    暂停时隐藏控制栏并停止播放
    override fun onPause() {
        super.onPause()
        // Leaving the screen hides the controls and pauses. The player itself is not released
        // here.
        player_view.hideController()
        player.playWhenReady = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the loop before the player is released, so no tick reads a released player.
        handler.removeCallbacks(refreshRunnable)
        player.stop()
        player.release()
    }

    private fun parseTime(position: Long): String {
        // Example: 125400 ms gives 125 s, which is 2 min and 5 s, shown as "2:05". Minutes are not
        // wrapped into hours, so 3725000 ms gives "62:05". Any negative position shows "--:--".
        val seconds = floor(position / 1000.0).toInt()
        val minutes = seconds / 60
        val seds = seconds - minutes * 60
        return if (position < 0) "--:--" else String.format("%d:%02d", minutes, seds)
    }

    override fun onRenderedFirstFrame() {
        // The seek bar stays disabled from initView until the first frame renders. Here it is
        // enabled and the refresh loop is started.
        player_view.findViewById<SeekBar>(R.id.seekbar).isEnabled = true
        handler.post(refreshRunnable)
    }

}

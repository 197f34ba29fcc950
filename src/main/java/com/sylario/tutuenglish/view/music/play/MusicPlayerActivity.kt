/*
 * Drives the song player screen: it binds to MusicService, shows the shared MusicCache state
 * (current song, album, play flag) in the cover, title, timing and controls, and forwards user
 * actions to the service. Once binding completes, the connection either asks the presenter for the
 * album's songs or reuses the service's queue. Both paths end in setSongList, which picks the
 * current index, starts playback if needed, wires the transport buttons and starts the checkTime
 * poll. checkTime re-posts itself every 300 ms to keep the seek bar, times, play icon and rotating
 * cover in step with the service, and the lifecycle methods stop and restart it. Bottom sheets
 * expose the play mode, a sleep countdown and sharing.
 */
package com.sylario.tutuenglish.view.music.play

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.util.BlurUtil
import com.sylario.tutuenglish.util.MyUtils
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.view.music.MusicCache
import com.sylario.tutuenglish.view.music.MusicService
import com.sylario.tutuenglish.view.music.album.Album
import com.sylario.tutuenglish.view.music.album.AlbumActivity
import com.sylario.tutuenglish.view.music.song.Song
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import kotlin.math.floor
import kotlin.random.Random

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 儿歌播放
 */
class MusicPlayerActivity : BaseActivity<MusicPlayerContract.View, MusicPlayerPresenter>(), MusicPlayerContract.View {

    override var showPlay: Boolean = false

    override var mPresenter = MusicPlayerPresenter()

    /**
     * The activity's copy of the play queue. index points into it and every transport button reads
     * songs[index], so the two are replaced together in setSongList, refreshList and the next-song
     * listener.
     */
    private var songs: List<Song> = listOf()

    private var index: Int = 0

    /**
     * Assigned only in onServiceConnected, so code that runs before binding completes must not
     * touch it; this is why onResume posts checkTime only once songs is non-empty.
     */
    lateinit var mService: MusicService

    /**
     * Cleared while the user drags the seek bar so checkTime stops overwriting the thumb position,
     * and set again when the drag ends.
     */
    private var needRefresh = true

    private val handler = Handler(Looper.getMainLooper())

    private lateinit var animator: ValueAnimator

    /**
     * Track length in milliseconds as last read by checkTime. The seek bar listener uses it to
     * turn a progress in thousandths into a time, and it stays 0 until the first tick.
     */
    private var total = 0L

    private lateinit var checkTime: Runnable

    private val connection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
        }

        // Runs on the main thread after bindService in initData. It stores the service, hooks the
        // next-song listener and refreshes the mode and play icons before loading the queue,
        // either through the presenter for the cached album or straight from the service into
        // setSongList.
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            mService = (service as MusicService.MusicBinder).service
            mService.setNextListener(nextListener)
            initPlayer()
            if (MusicCache.play) {
                findViewById<ImageView>(R.id.play).setImageResource(R.mipmap.pause_yellow)
            } else {
                findViewById<ImageView>(R.id.play).setImageResource(R.mipmap.music_play)
            }
            //如果播放序列不存在 去请求网络
            if (mService.songs.isEmpty()) {
                mPresenter.getSongList(album = MusicCache.album!!)
            } else {
                setSongList(mService.songs)
            }
        }
    }

    /**
     * Called by the service when it moves to another song. It finds that song in the local list so
     * the buttons act relative to it, then refreshes the cover and favourite icon unless the
     * screen is closing.
     */
    private val nextListener: (song: Song) -> Unit = { song ->
        try {
            index = songs.indexOfFirst { it.id == song.id }
        } catch (e: Exception) {
        }
        if (!isFinishing) {
            initView()
        }
    }

    override fun layoutResID(): Int = R.layout.activity_music_player

    /**
     * Called at start and after every song change. With a cached song it reloads the cover and
     * favourite icon. On a first visit with no song, it seeds MusicCache.album from the albumId
     * and albumType intent extras, both required here, and the seek bar stays disabled until
     * setSongList enables it.
     */
    override fun initView() {

        CommonUtils.buryCommonEvent(mContext, "Song_SongPlayPage_Page_View")

        if (MusicCache.song == null) {
            MusicCache.album = Album(
                id = intent.getStringExtra("albumId")!!.toLong(),
                type = intent.getStringExtra("albumType")!!.toInt()
            )
            //没拿到列表前禁止操作
            findViewById<SeekBar>(R.id.seekbar).isEnabled = false
        } else {
            loadImg(MusicCache.song!!.imgUrl)
            checkCollect(MusicCache.song!!)
        }
    }

    /**
     * A null or empty url loads the placeholder from resources instead.
     */
    private fun loadImg(url: String?) {

        (if (url.isNullOrEmpty()) {
            Glide.with(mContext).asBitmap().load(R.mipmap.music_error)
        } else {
            Glide.with(mContext).asBitmap().load(url)
        //加载成功 显示图片
        }).into(object : SimpleTarget<Bitmap>() {

            // Because url is compared with the current song's imgUrl, the placeholder for a
            // missing cover is shown only while the current song's imgUrl is missing too. The
            // blurred copy, radius 25, fills the background behind the cover.
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                //只处理当前歌曲的封面 忽略已切换歌曲的旧图片
                if (url == MusicCache.song!!.imgUrl) {
                    findViewById<ImageView>(R.id.img).setImageBitmap(resource)
                    //对下层图片模糊处理
                    findViewById<ImageView>(R.id.background).setImageBitmap(
                        BlurUtil.blur(
                            mContext,
                            resource,
                            25f
                        )
                    )
                }
            }

        })
    }

    /**
     * Both animator and checkTime must exist before bindService, because the connection callback
     * leads into setSongList, which starts the animator and posts checkTime.
     */
    override fun initData() {
        // Rotates the cover one full turn every 20 seconds at constant speed, and repeatCount -1
        // repeats it without end. It is paused and resumed rather than restarted, so the angle is
        // kept.
        animator =
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.img), "rotation", 0f, 360f).apply {
                duration = 20000
                repeatCount = -1
                repeatMode = ObjectAnimator.RESTART
                interpolator = LinearInterpolator()
            }

        // Poll that keeps the screen in step with the service and MusicCache.play. It re-posts
        // itself every 300 ms until removeCallbacks is called.
        checkTime = Runnable {

            findViewById<TextView>(R.id.center_tv).text = MusicCache.song!!.name
            val current = mService.getCurrentPosition()
            total = mService.getTotalTime()
            if (needRefresh) {
                findViewById<TextView>(R.id.current_time).text = parseTime(current)
                // Progress is kept in thousandths of the track: at 30000 ms of a 120000 ms track
                // it becomes 250.
                findViewById<SeekBar>(R.id.seekbar).progress = (current.toFloat() * 1000 / total).toInt()
            } else {
                // During a drag the label follows the thumb instead: progress 250 on a 120000 ms
                // track shows 0:30.
                findViewById<TextView>(R.id.current_time).text =
                    parseTime((findViewById<SeekBar>(R.id.seekbar).progress.toFloat() / 1000 * total).toLong())
            }
            //更改总时间
            findViewById<TextView>(R.id.total_time).text = parseTime(total)
            // The play flag is read from MusicCache, so a pause started elsewhere, such as the
            // countdown ending, shows here within one tick.
            if (!MusicCache.play) {
                animator.pause()
                findViewById<ImageView>(R.id.play).setImageResource(R.mipmap.music_play)
            } else {
                when {
                    // resume keeps the rotation angle. start is used only when the animator has
                    // never run.
                    animator.isPaused -> animator.resume()
                    !animator.isStarted -> animator.start()
                }
                findViewById<ImageView>(R.id.play).setImageResource(R.mipmap.music_pause)
            }
            handler.postDelayed(checkTime, 300)
        }
        bindService(Intent(this, MusicService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Play type 0 is list play and any other value is single-song repeat, matching the labels in
     * the more sheet.
     */
    private fun initPlayer() {
        if (mService.playType == 0) {
            findViewById<ImageView>(R.id.more).setBackgroundResource(R.mipmap.more_yellow)
        } else {
            findViewById<ImageView>(R.id.more).setBackgroundResource(R.mipmap.single)
        }
    }

    override fun initListener() {

        findViewById<TextView>(R.id.album).onClick {
            startActivity<AlbumActivity>()
        }

        findViewById<ImageView>(R.id.left_tv).onClick {
            finish()
        }

        // Dragging only previews the time. The service is asked to seek once, on release.
        findViewById<SeekBar>(R.id.seekbar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    findViewById<TextView>(R.id.current_time).text =
                        parseTime((progress.toFloat() / 1000 * total).toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                needRefresh = false
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                needRefresh = true
                // Passes the raw progress, which checkTime sets in thousandths of the track.
                mService.seekTo(seekBar!!.progress)
            }

        })
    }

    /**
     * Receives the queue from the presenter or the service. It fixes index, seeds the service
     * queue, starts playback unless already playing, starts the poll and binds the transport
     * buttons, so those buttons do nothing until a non-empty list arrives.
     */
    override fun setSongList(data: List<Song>) {
        // An empty result for the cached album triggers one fetch for the album that the intent
        // names. Nothing more is fetched when the intent names none, or that album is empty too.
        if (data!!.isEmpty()) {
            val album = Album(
                id = (intent.getStringExtra("albumId") ?: return).toLong(),
                type = intent.getStringExtra("albumType")!!.toInt()
            )
            if (album == MusicCache.album) return
            MusicCache.album = album
            mPresenter.getSongList(MusicCache.album!!)
            return
        }
        //缓存的歌曲不在当前列表中 则从第一首开始
        if (MusicCache.song != null && data.none { it.id == MusicCache.song!!.id }) {
            songs = data
            index = 0
            MusicCache.song = data[0]
        } else {
            songs = data
            // With no cached song, indexOfFirst returns -1 and the list starts from its first
            // song.
            index = data.indexOfFirst { it.id == MusicCache.song?.id }
            if (index < 0) {
                index = 0
            }
        }
        //如果自己播放列表没数据 说明还没开始播放 则初始化播放列表
        if (mService.songs.isEmpty()) {
            mService.setPlayList(songs)
        }
        findViewById<SeekBar>(R.id.seekbar).isEnabled = true
        // When nothing is playing, the screen starts playback itself. With no cached song it picks
        // a random one, since Random.nextInt(0, data.size) gives 0 to size - 1, and runs initView
        // again so that song's cover and favourite icon show.
        if (!MusicCache.play) {
            if (MusicCache.song == null) {
                MusicCache.song = songs[Random.nextInt(0, data.size)]
                initView()
                mService.setPlayList(data)
                mService.play(MusicCache.song!!)
            } else {
                mService.setPlayList(songs)
                // A paused service continues where it stopped. Otherwise the cached song starts
                // from the beginning.
                if (mService.isPause()) {
                    mService.resume()
                } else {
                    mService.play(MusicCache.song!!)
                }
            }
            findViewById<ImageView>(R.id.play).setImageResource(R.mipmap.pause_yellow)
            animator.start()
        }
        // Starts the 300 ms poll. From here on onResume may restart it, because songs is no longer
        // empty.
        handler.post(checkTime)

        findViewById<TextView>(R.id.center_tv).text = MusicCache.song!!.name

        // Toggles on MusicCache.play rather than on the icon. A paused service is resumed instead
        // of restarting songs[index].
        findViewById<ImageView>(R.id.play).onClick {
            CommonUtils.buryCommonEvent(mContext, "Song_SongPlayPage_PlayPause_Click")
            if (MusicCache.play) {
                mService.pause()
                findViewById<ImageView>(R.id.play).setImageResource(R.mipmap.music_play)
                if (animator.isStarted) {
                    animator.pause()
                }
            } else {
                if (mService.isPause()) {
                    mService.resume()
                } else {
                    mService.play(songs[index])
                }
                findViewById<ImageView>(R.id.play).setImageResource(R.mipmap.pause_yellow)
                if (animator.isPaused) {
                    animator.resume()
                } else {
                    animator.start()
                }
            }
        }

        // Steps back with wrap-around: from index 0 in a list of 5 it goes to 4. The poll is
        // removed before play and posted again afterwards, so the next tick reads the new song.
        findViewById<ImageView>(R.id.last).onClick {

            index -= 1
            if (index < 0) {
                index += songs.size
            }
            CommonUtils.buryCustomEvent(
                mContext,
                "Song_SongPlayPage_LastSong_Click",
                mapOf("id" to "${songs[index].id}")
            )
            handler.removeCallbacks(checkTime)
            mService.play(songs[index])
            handler.post(checkTime)
            initView()
        }

        // The event records the id of the song being left, because it is logged before index
        // moves. Steps forward with wrap-around: index 4 in a list of 5 becomes 0.
        findViewById<ImageView>(R.id.next).onClick {
            CommonUtils.buryCustomEvent(
                mContext,
                "Song_SongPlayPage_NextSong_Click",
                mapOf("id" to "${songs[index].id}")
            )
            index += 1
            index %= songs.size
            handler.removeCallbacks(checkTime)
            mService.play(songs[index])
            handler.post(checkTime)
            initView()
        }

        /**
         * 收藏
         */
        findViewById<ImageView>(R.id.favourite).onClick {
            // The button stays disabled until favouriteChange re-enables it after the presenter
            // answers. The collect flag is flipped locally before the request, and the toast or
            // share dialog appears at once. MusicCache.song is then replaced by songs[index] so
            // the cache carries the new flag.
            CommonUtils.buryCommonEvent(mContext, "Song_SongPlayPage_Collection_Click")
            //防止频繁点击
            findViewById<ImageView>(R.id.favourite).isEnabled = false
            if (songs[index].collect) {
                songs[index].collect = false
                mPresenter.unFavouriteMusic(songs[index])
                findViewById<ImageView>(R.id.favourite).setImageResource(R.mipmap.favourite_false)
                toast("取消收藏成功")
            } else {
                songs[index].collect = true
                mPresenter.favouriteMusic(songs[index])
                findViewById<ImageView>(R.id.favourite).setImageResource(R.mipmap.favourite_true)
                showShareDialog()
            }
            MusicCache.song = songs[index]
        }

        /**
         * 更多
         */
        findViewById<ImageView>(R.id.more).onClick {
            CommonUtils.buryCommonEvent(mContext, "Song_SongPlayPage_More_Click")
            showMoreDialog()
        }
    }

    /**
     * Presenter callback after a favourite request. It re-enables the button whatever state is
     * passed.
     */
    override fun favouriteChange(state: Boolean) {
        findViewById<ImageView>(R.id.favourite).isEnabled = true
    }

    /**
     * The poll restarts only once a list has been loaded, since checkTime dereferences mService
     * and MusicCache.song. The rotation resumes only if MusicCache says music is playing.
     */
    override fun onResume() {
        super.onResume()
        showLoadSuccess()
        if (songs.isNotEmpty()) {
            handler.post(checkTime)
        }
        if (MusicCache.play) {
            when {
                animator.isPaused -> animator.resume()
                !animator.isStarted -> animator.start()
            }
        }
    }

    /**
     * Stops the poll and the rotation while the screen is hidden. Playback itself is not paused
     * here.
     */
    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(checkTime)
        if (animator.isStarted) {
            animator.pause()
        }
    }

    /**
     * Removes the poll so it cannot touch views after destruction, detaches the next-song listener
     * from the service, then unbinds.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(checkTime)
        mService.removeNextListener()
        unbindService(connection)
    }

    /**
     * 解析总时间
     */
    fun parseTime(position: Long): String {
        // Formats a millisecond time as minutes and seconds; min holds whole seconds despite its
        // name. 125000 ms gives 125 seconds, so 2 minutes and 5 seconds, "2:05". Any negative
        // input gives "--:--".
        val min = floor(position / 1000.0).toInt()
        val sec = min % 60
        val min1 = min / 60
        return if (position < 0) "--:--" else String.format("%d:%02d", min1, sec)
    }

    /**
     * 判断是否收藏
     */
    private fun checkCollect(song: Song) {
        // Sets the favourite icon from the song's collect flag only. It sends no request.
        if (song.collect) {
            findViewById<ImageView>(R.id.favourite).setImageResource(R.mipmap.favourite_true)
        } else {
            findViewById<ImageView>(R.id.favourite).setImageResource(R.mipmap.favourite_false)
        }
    }

    /**
     * 分享dialog
     */
    private fun showShareDialog() {
        // Shown after favouriting. dialog starts null and is set by builder.show(), which runs
        // before any click can reach the options, so the click lambdas can dismiss it. collect1
        // shares to SHARE_MEDIA.WEIXIN and collect2 to WEIXIN_CIRCLE, both with a link built from
        // Config.BASE_PART_URL and the current song id, the song name as title, and its cover or
        // the placeholder.
        CommonUtils.buryCommonEvent(mContext, "Song_SongPlayPage_CollectionPopup_View")
        var dialog: AlertDialog? = null
        val builder = AlertDialog.Builder(mContext, R.style.dialog)
        val view = layoutInflater.inflate(R.layout.dialog_collect_success, null)
        view.findViewById<LinearLayout>(R.id.collect1).onClick {
            dialog?.dismiss()
            MyUtils.shareUrl(
                this@MusicPlayerActivity,
                "${Config.BASE_PART_URL}audio?id=${MusicCache.song?.id}",
                "图图英语儿歌-<${MusicCache.song?.name}>",
                if (!MusicCache.song?.imgUrl.isNullOrEmpty()) {
                    UMImage(this@MusicPlayerActivity, MusicCache.song?.imgUrl)
                } else {
                    UMImage(this@MusicPlayerActivity, R.mipmap.music_error)
                },
                "快来和我一起听儿歌故事，轻松做英语启蒙。",
                SHARE_MEDIA.WEIXIN
            )
        }
        view.findViewById<LinearLayout>(R.id.collect2).onClick {
            dialog?.dismiss()
            MyUtils.shareUrl(
                this@MusicPlayerActivity,
                "${Config.BASE_PART_URL}audio?id=${MusicCache.song?.id}",
                "图图英语儿歌-<${MusicCache.song?.name}>",
                if (!MusicCache.song?.imgUrl.isNullOrEmpty()) {
                    UMImage(this@MusicPlayerActivity, MusicCache.song?.imgUrl)
                } else {
                    UMImage(this@MusicPlayerActivity, R.mipmap.music_error)
                },
                "快来和我一起听儿歌故事，轻松做英语启蒙。",
                SHARE_MEDIA.WEIXIN_CIRCLE
            )
        }
        builder.setView(view)
        dialog = builder.show()

    }

    /**
     * 更多功能dialog
     */
    private fun showMoreDialog() {
        // Builds the more sheet from the service's current state: the play type, and either an
        // empty label with the countdown button off or the remaining countdown with the button on.
        val dialog = BottomSheetDialog(mContext)
        val contentView = dialog.layoutInflater.inflate(
            R.layout.music_player_bottom_dialog,
            null
        )
        //列表类型
        val typeImage = contentView.findViewById<ImageView>(R.id.type_iv)
        val typeTV = contentView.findViewById<TextView>(R.id.type_tv)
        //定时关闭按钮
        val countDownButton = contentView.findViewById<ImageView>(R.id.countdown_button)
        val countDownTV = contentView.findViewById<TextView>(R.id.countdown_tv)

        if (mService.playType == 0) {
            typeImage.setImageResource(R.mipmap.circle)
            typeTV.text = "列表播放"
        } else {
            typeImage.setImageResource(R.mipmap.single_circle)
            typeTV.text = "单曲循环"
        }
        if (mService.countdownTime == 0L) {
            countDownTV.text = ""
            if (countDownButton.isSelected) {
                countDownButton.isSelected = false
            }
        } else {
            countDownTV.text = parseTime(mService.countdownTime)
            if (!countDownButton.isSelected) {
                countDownButton.isSelected = true
            }
        }
        // Registered for the life of the sheet and removed by its dismiss listener. Positive
        // values show the time left. Zero ends the countdown here: it clears the play flag and
        // current media in MusicCache, pauses the service, resets countdownTime and closes the
        // sheet. A negative value is formatted as "--:--".
        mService.setCountdownListener {
            when {
                it > 0 -> {
                    countDownTV.text = parseTime(it)
                    if (!countDownButton.isSelected) {
                        countDownButton.isSelected = true
                    }
                }
                //定时结束此时it=0
                it == 0L -> {
                    MusicCache.play = false
                    MusicCache.currentMedia = null
                    mService.pause()
                    mService.countdownTime = 0
                    countDownTV.text = ""
                    if (countDownButton.isSelected) {
                        countDownButton.isSelected = false
                    }
                    dialog.dismiss()
                    toast("定时结束")
                }
                it < 0 -> {
                    countDownTV.text = parseTime(it)
                    if (!countDownButton.isSelected) {
                        countDownButton.isSelected = true
                    }
                }
            }
        }
        //换类型按钮
        contentView.findViewById<View>(R.id.change_play_type).onClick {

            // Toggles between 0 and 1 and updates both the sheet and the main screen's more icon,
            // which initPlayer set from the same value.
            if (mService.playType == 0) {
                mService.playType = 1
                findViewById<ImageView>(R.id.more).setBackgroundResource(R.mipmap.single)
                typeImage.setImageResource(R.mipmap.single_circle)
                typeTV.text = "单曲循环"
            } else {
                mService.playType = 0
                findViewById<ImageView>(R.id.more).setBackgroundResource(R.mipmap.more_yellow)
                typeImage.setImageResource(R.mipmap.circle)
                typeTV.text = "列表播放"
            }
        }
        //倒计时设置
        contentView.findViewById<View>(R.id.countdown).onClick {
            // Closes this sheet first. The countdown chooser opens a fresh one when it is
            // dismissed.
            dialog.dismiss()
            showCountDownDialog()
        }
        //关闭按钮
        countDownButton.onClick {
            // Selected means a countdown is running, so a tap stops it; otherwise the tap opens
            // the chooser. In both cases this sheet is dismissed, which also removes the countdown
            // listener.
            if (it!!.isSelected) {
                mService.stopCountdown()
                toast("已经关闭定时")
                dialog.dismiss()
            } else {
                showCountDownDialog()
                dialog.dismiss()
            }
        }

        //分享
        contentView.findViewById<TextView>(R.id.tv_wx).onClick {
            // Each share row dismisses the sheet and shares the same link, title, image and text.
            // Only the SHARE_MEDIA target differs.
            dialog.dismiss()

            MyUtils.shareUrl(
                this@MusicPlayerActivity,
                "${Config.BASE_PART_URL}audio?id=${MusicCache.song?.id}",
                "图图英语儿歌-<${MusicCache.song?.name}>",
                if (!MusicCache.song?.imgUrl.isNullOrEmpty()) {
                    UMImage(this@MusicPlayerActivity, MusicCache.song?.imgUrl)
                } else {
                    UMImage(this@MusicPlayerActivity, R.mipmap.music_error)
                },
                "快来和我一起听儿歌故事，轻松做英语启蒙。",
                SHARE_MEDIA.WEIXIN
            )
        }

        contentView.findViewById<TextView>(R.id.tv_circle).onClick {
            dialog.dismiss()
            MyUtils.shareUrl(
                this@MusicPlayerActivity,
                "${Config.BASE_PART_URL}audio?id=${MusicCache.song?.id}",
                "图图英语儿歌-<${MusicCache.song?.name}>",
                if (!MusicCache.song?.imgUrl.isNullOrEmpty()) {
                    UMImage(this@MusicPlayerActivity, MusicCache.song?.imgUrl)
                } else {
                    UMImage(this@MusicPlayerActivity, R.mipmap.music_error)
                },
                "快来和我一起听儿歌故事，轻松做英语启蒙。",
                SHARE_MEDIA.WEIXIN_CIRCLE
            )
        }

        contentView.findViewById<TextView>(R.id.tv_qq).onClick {
            dialog.dismiss()
            MyUtils.shareUrl(
                this@MusicPlayerActivity,
                "${Config.BASE_PART_URL}audio?id=${MusicCache.song?.id}",
                "图图英语儿歌-<${MusicCache.song?.name}>",
                if (!MusicCache.song?.imgUrl.isNullOrEmpty()) {
                    UMImage(this@MusicPlayerActivity, MusicCache.song?.imgUrl)
                } else {
                    UMImage(this@MusicPlayerActivity, R.mipmap.music_error)
                },
                "快来和我一起听儿歌故事，轻松做英语启蒙。",
                SHARE_MEDIA.QQ
            )
        }

        contentView.findViewById<TextView>(R.id.tv_z).onClick {
            dialog.dismiss()
            MyUtils.shareUrl(
                this@MusicPlayerActivity,
                "${Config.BASE_PART_URL}audio?id=${MusicCache.song?.id}",
                "图图英语儿歌-<${MusicCache.song?.name}>",
                if (!MusicCache.song?.imgUrl.isNullOrEmpty()) {
                    UMImage(this@MusicPlayerActivity, MusicCache.song?.imgUrl)
                } else {
                    UMImage(this@MusicPlayerActivity, R.mipmap.music_error)
                },
                "快来和我一起听儿歌故事，轻松做英语启蒙。",
                SHARE_MEDIA.QZONE
            )
        }

        //取消按钮
        contentView.findViewById<View>(R.id.cancel).onClick {
            dialog.dismiss()
        }
        dialog.setContentView(contentView)
        // After setContentView, the layout sits inside the Material design_bottom_sheet container.
        // Its background is cleared so the layout's own background shows, and isHideable false
        // keeps the sheet from being dragged away.
        val mDialogBehavior = BottomSheetBehavior.from(
            dialog.window!!.findViewById<View>(R.id.design_bottom_sheet)
                .apply { setBackgroundResource(android.R.color.transparent) }
        )
        mDialogBehavior.isHideable = false


        // Detaches the countdown listener so the service stops writing to this sheet's views.
        dialog.setOnDismissListener {
            mService.removeCountdownListener()
        }
        dialog.show()
    }

    /**
     * 定时关闭时间选择
     */
    fun showCountDownDialog() {
        // Sheet for picking a countdown length, opened from the more sheet.
        val countDownDialog = BottomSheetDialog(mContext)
        val contentView = countDownDialog.layoutInflater.inflate(
            R.layout.music_player_choose_countdown_dialog,
            null
        )
        val mTextViews = listOf<TextView>(
            contentView.findViewById(R.id.choose_tv_1),
            contentView.findViewById(R.id.choose_tv_2),
            contentView.findViewById(R.id.choose_tv_3),
            contentView.findViewById(R.id.choose_tv_4)
        )

        val mImageViews: List<ImageView> = listOf<ImageView>(
            contentView.findViewById(R.id.choose_iv_1),
            contentView.findViewById(R.id.choose_iv_2),
            contentView.findViewById(R.id.choose_iv_3),
            contentView.findViewById(R.id.choose_iv_4)
        )
        contentView.findViewById<View>(R.id.cancel).onClick {
            countDownDialog.dismiss()
        }

        // countdownType 0 means no countdown. Values 1 to 4 mark the matching row, so type 2
        // highlights the second row.
        if (mService.countdownType > 0) {
            mTextViews[mService.countdownType - 1].setTextColor(
                ContextCompat.getColor(mContext, R.color.colorPrimary)
            )
            mImageViews[mService.countdownType - 1].visibility = View.VISIBLE
        }

        val mLayouts = listOf(
            contentView.findViewById<RelativeLayout>(R.id.choose_one),
            contentView.findViewById<RelativeLayout>(R.id.choose_two),
            contentView.findViewById<RelativeLayout>(R.id.choose_three),
            contentView.findViewById<RelativeLayout>(R.id.choose_four)
        )
        for (index in mLayouts.indices) {
            mLayouts[index].onClick {
                // Rows map to countdown types 1 to 4, which the service runs as 15, 30, 60 and 90
                // minutes.
                mService.startCountdown(index + 1)
                // The picked row turns red3 and shows its check image. Every other row is reset to
                // gray1 with its image hidden.
                mTextViews[index].setTextColor(ContextCompat.getColor(mContext, R.color.red3))
                for (i in mImageViews.indices) {
                    if (i != index) {
                        mImageViews[i].visibility = View.GONE
                        mTextViews[i].setTextColor(ContextCompat.getColor(mContext, R.color.gray1))
                    } else {
                        mImageViews[i].visibility = View.VISIBLE
                    }
                }
                // Dismissing here also reopens the more sheet through the dismiss listener below,
                // which then shows the new countdown.
                countDownDialog.dismiss()
            }
        }

        countDownDialog.setContentView(contentView)
        val mDialogBehavior = BottomSheetBehavior.from(
            countDownDialog.window!!.findViewById<View>(R.id.design_bottom_sheet)
                .apply { setBackgroundResource(android.R.color.transparent) }
        )
        mDialogBehavior.isHideable = false
        //返回上一个模态框
        countDownDialog.setOnDismissListener {
            // Any dismissal, whether by picking, cancelling or otherwise, leads back to the more
            // sheet.
            showMoreDialog()
        }
        countDownDialog.show()
    }

    /**
     * Uses the same share payload as the sheet rows for any target, but it requires a cached song
     * because it uses !! on MusicCache.song.
     */
    fun share(type: SHARE_MEDIA) {
        MyUtils.shareUrl(
            this@MusicPlayerActivity,
            "${Config.BASE_PART_URL}audio?id=${MusicCache.song!!.id}",
            "图图英语儿歌-<${MusicCache.song!!.name}>",
            if (MusicCache.song!!.imgUrl.isNullOrEmpty()) {
                UMImage(this@MusicPlayerActivity, R.mipmap.music_error)
            } else {
                UMImage(this@MusicPlayerActivity, MusicCache.song!!.imgUrl)
            },
            "快来和我一起听儿歌故事，轻松做英语启蒙。",
            type
        )
    }

    /**
     * EventBus delivers posted song lists here on the main thread. They replace the queue without
     * any call to the service, and initView then refreshes the cover and favourite icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(data: List<Song>) {
        songs = data
        // The cached song may be absent from the new list, in which case index falls back to 0.
        index = data.indexOfFirst { it.id == MusicCache.song?.id }
        if (index < 0) {
            index = 0
        }
        initView()
    }

}

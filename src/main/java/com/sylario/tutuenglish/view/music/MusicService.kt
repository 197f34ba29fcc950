/*
 * Runs music playback in a bindable Android service, and clients reach it through
 * MusicBinder.service. The service holds an ExoPlayer, a playlist and the current index. play,
 * pause, resume and stop each drive the player, update the shared MusicCache flags, manage the
 * foreground notification with id 1, and post the current song and MusicCache.album on EventBus.
 * The service also reacts to other inputs: a player listener moves to the next song when a track
 * ends, an audio focus listener pauses or resumes playback, a MusicServiceEvent subscription
 * pauses it, and an Rx interval runs a sleep timer that stops playback when it reaches zero.
 */
package com.sylario.tutuenglish.view.music

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.TuTuApplication
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.media_player.ExoMediaPlayerFactory
import com.sylario.tutuenglish.view.music.play.MusicPlayerActivity
import com.sylario.tutuenglish.view.music.song.Song
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.audioManager
import org.jetbrains.anko.startService

class MusicService : Service() {
    private val musicBinder = MusicBinder()
    private lateinit var player: ExoPlayer
    private lateinit var notificationManager: NotificationManagerCompat
    var playType: Int = 0//列表播放类型，0为列表循环 1为单曲循环
    /**
     * Position of the current song in songs. play and resume set it by matching song id, giving -1
     * when there is no match, and the completion listener moves it forward.
     */
    private var index: Int = 0
    var songs: List<Song> = emptyList()
    private var nextListener: ((Song) -> Unit)? = null
    /**
     * Milliseconds left on the sleep timer; each one-second tick takes 1000 off it.
     */
    var countdownTime: Long = 0
    private var countdownListener: ((Long) -> Unit)? = null
    var countdownType = 0//1是15分钟 2是30分钟 3是1小时 4是90分钟
    /**
     * Subscription for the sleep timer's interval; it is disposed when the timer restarts or stops
     * and when the service is destroyed.
     */
    private var mDisposable: Disposable? = null
    private var isRequestAudioFocus: Boolean = false
    /**
     * Tracks whether startForeground has been called, so notify knows whether to update the
     * notification or promote the service.
     */
    private var mIsForeground: Boolean = false

    /**
     * On AUDIOFOCUS_GAIN playback resumes. A permanent loss calls pause() with its default, which
     * gives up focus. Transient losses call pause(false), which keeps the listener registered so a
     * later GAIN can resume playback.
     */
    private val mAudioFocusChange = AudioManager.OnAudioFocusChangeListener {
        when (it) {
            //获得了Audio Focus
            AudioManager.AUDIOFOCUS_GAIN -> {
                resume()
            }
            //失去了Audio Focus，并将会持续很长的时间。 由于这是Audio Focus导致的长期的损失，这也意味着在应用程序后台播放不现实的。 那么，您的话应该清除工作，这意味着最好的就是立即尊重这一点并选择了全面停止回放。
            AudioManager.AUDIOFOCUS_LOSS -> {
                pause()
            }
            //失去了Audio Focus，但随时会有一个瞬间回升。 这是一次性的损失和在这种情况下，你应该减少你的声音，一般的洗牌两者之间的差异，您的范围的持续时间
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                pause(false)
            }
            //失去了Audio Focus，但这并不是损失很大。 这是由于一些“混音”中断，意味着音频重叠是一种实际可能和确实应该允许，但理想情况下在你远离减少其音量的情况下
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                pause(false)
            }
            else -> {
            }
        }
    }

    /**
     * Bound clients cast the result to MusicBinder and call the service methods directly.
     */
    override fun onBind(intent: Intent): IBinder {
        return musicBinder
    }

    override fun onCreate() {
        super.onCreate()
        EventBus.getDefault().register(this)
        player = ExoMediaPlayerFactory.getInstance().createExoPlayer(this)
        // When a track reaches STATE_ENDED, playType 0 moves to the next song and wraps around;
        // with 3 songs, index 2 becomes (2+1)%3 = 0. playType 1 replays the same song. Any other
        // value starts nothing new but still reports the song to nextListener.
        onComplete = object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    when (playType) {
                        0 -> {
                            index = (index + 1) % songs.size
                            play(songs[index])
                        }
                        1 -> {
                            //单曲循环
                            play(songs[index])
                        }
                    }
                    // Reports the song now at index, after any move to the next song.
                    nextListener?.invoke(songs[index])
                }
            }
        }
        player.addListener(onComplete)
        notificationManager = NotificationManagerCompat.from(this)
    }

    /**
     * 构建通知栏消息
     * @param bitmap 要显示的图片
     * @param name 歌名
     * @param state 播放状态文字
     */
    internal fun buildNotification(bitmap: Bitmap, name: String, state: String): Notification {
        //8.0以上需要特殊处理
        if (shouldCreateNowPlayingChannel()) {
            createNowPlayingChannel()
        }
        // The channel id must match the one used by nowPlayingChannelExists and
        // createNowPlayingChannel.
        val b = NotificationCompat.Builder(this, packageName + ".music")

        // Tapping the notification opens MusicPlayerActivity. Request code 0 with
        // FLAG_UPDATE_CURRENT reuses the same PendingIntent each time the notification is rebuilt.
        val pi = PendingIntent.getActivity(this, 0x0,
                Intent(this, MusicPlayerActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT)
        b.setContentIntent(pi)
                .setSmallIcon(R.mipmap.ic_launcher)

        // The custom music_remote layout shows the cover in icon, the song name in title and the
        // state text in desc.
        val remote = RemoteViews(packageName, R.layout.music_remote)
        remote.setImageViewBitmap(R.id.icon, bitmap)
        remote.setTextViewText(R.id.title, name)
        remote.setTextViewText(R.id.desc, state)

        val n = b.setCustomContentView(remote).setPriority(Notification.PRIORITY_HIGH).build()
        return n
    }

    private fun shouldCreateNowPlayingChannel(): Boolean {
        // Notification channels exist only from API 26, and this check avoids creating the channel
        // again.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !nowPlayingChannelExists()
    }

    private fun nowPlayingChannelExists(): Boolean {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return nm.getNotificationChannel("${packageName}.music") != null
    }

    private fun createNowPlayingChannel() {
        val chan = NotificationChannel("${packageName}.music", "music", NotificationManager.IMPORTANCE_MIN)
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(chan)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service if it is killed; intents carry no
        // commands here.
        return START_STICKY
    }

    /**
     * Tears down in order: cancel the timer, remove the notification, leave EventBus, drop audio
     * focus, detach the completion listener, then release the player.
     */
    override fun onDestroy() {
        mDisposable?.dispose()
        stopForeground(true)
        EventBus.getDefault().unregister(this)
        abandonAudioFocus()
        player.removeListener(onComplete)
        player.release()
        super.onDestroy()
    }

    /**
     * Assigned in onCreate; the same instance must reach removeListener in onDestroy for it to
     * detach.
     */
    private lateinit var onComplete: Player.EventListener

    /**
     * Replaces the list without changing index; play and resume look the index up again by song
     * id.
     */
    fun setPlayList(songs: List<Song>) {
        this.songs = songs
    }

    fun play(s: Song) {
        CommonUtils.buryCustomEvent(this, "Song_SongPlayPage_PlayCount_Count", mapOf("id" to s.id.toString()))
        requestAudioFocus()
        MusicCache.play = true
        // Takes the first position whose id equals s.id.
        index = songs.indices.firstOrNull { songs[it].id == s.id } ?: -1
        // stop(true) resets the player and clears the previous media before the new source is
        // prepared.
        player.stop(true)
        // The URL is encoded first and loaded through a ProgressiveMediaSource built on
        // TuTuApplication.audioCache.
        player.prepare(ProgressiveMediaSource.Factory(TuTuApplication.audioCache).createMediaSource(Uri.parse(CommonUtils.urlEncode(s.musicUrl))))
        player.playWhenReady = true
        MusicCache.song = s
        // Clears the old notification before the new one is built for this song.
        notificationManager.cancel(1)
        // With no image, the music_error drawable is used at once. Otherwise Glide loads the cover
        // asynchronously, and the notification appears only when the bitmap is ready.
        if (s.imgUrl.isNullOrEmpty()) {
            val bitmap = ImageUtils.drawable2Bitmap(ContextCompat.getDrawable(this, R.mipmap.music_error))
            notify(bitmap, s.name)
        } else {
            Glide.with(this)
                    .asBitmap()
                    .load(s.imgUrl)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            notify(resource, s.name)
                        }
                    })
        }
        // Subscribers receive the new song and the current album so they can refresh their views.
        EventBus.getDefault().post(s)
        EventBus.getDefault().post(MusicCache.album)
    }

    /**
     * If the service is already in the foreground, the notification is replaced. Otherwise the
     * service is started, through startForegroundService from API 26, so it outlives its bindings.
     * It is then promoted with the same id 1. The analytics event is logged only on this
     * promotion.
     */
    private fun notify(bitmap: Bitmap, name: String) {
        if (mIsForeground) {
            notificationManager.notify(1, buildNotification(bitmap, name, "正在播放"))
        } else {
            //8.0以上需通过startForegroundService启动
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(Intent(this, MusicService::class.java))
            } else {
                startService<MusicService>()
            }
            startForeground(1, buildNotification(bitmap, name, "正在播放"))
            mIsForeground = true
            CommonUtils.buryCustomEvent(this, "Song_BackstagePlay_Taskbar_View", mapOf("type" to "正在播放"))
        }

    }

    /**
     * Unlike pause, player.stop(true) drops the prepared media, so resuming means calling play
     * again.
     */
    fun stop() {
        abandonAudioFocus()
        player.stop(true)
        MusicCache.play = false
        stopForeground(true)
        mIsForeground = false
        EventBus.getDefault().post(songs[index])
        EventBus.getDefault().post(MusicCache.album)
    }

    /**
     * True whenever playWhenReady is false, which includes after stop().
     */
    fun isPause() = !player.playWhenReady

    inner class MusicBinder : Binder() {
        val service: MusicService
            get() = this@MusicService
    }

    /**
     * Delivered on the main thread; any MusicServiceEvent pauses playback, but only while
     * MusicCache.play says music is playing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun interrupt(data: MusicServiceEvent) {
        if (MusicCache.play) {
            pause()
        }
    }

    /**
     * By default the method gives up audio focus; the focus listener passes false on transient
     * losses so it can still receive GAIN.
     */
    fun pause(abandonAudioFocus: Boolean = true) {
        if (abandonAudioFocus) {
            abandonAudioFocus()
        }
        // Clearing playWhenReady keeps the prepared media and position, so resume continues from
        // the same point.
        player.playWhenReady = false
        MusicCache.play = false
        // Passing true removes the notification along with the foreground state.
        stopForeground(true)
        mIsForeground = false
        EventBus.getDefault().post(songs[index])
        EventBus.getDefault().post(MusicCache.album)
    }

    fun resume() {
        // Looks the index up again from MusicCache.song's id, since the playlist may have been
        // replaced since play.
        index = songs.indices.firstOrNull { songs[it].id == MusicCache.song!!.id } ?: -1
        requestAudioFocus()
        player.playWhenReady = true
        MusicCache.play = true
        if (songs[index].imgUrl.isNullOrEmpty()) {

            val bitmap = ImageUtils.drawable2Bitmap(ContextCompat.getDrawable(this, R.mipmap.music_error))
            notify(bitmap, songs[index].name)
        } else {
            Glide.with(this)
                    .asBitmap()
                    .load(songs[index].imgUrl)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            notify(resource, songs[index].name)
                        }
                    })
        }
        EventBus.getDefault().post(songs[index])
        EventBus.getDefault().post(MusicCache.album)
    }

    fun setNextListener(listener: (Song) -> Unit) {
        nextListener = listener
    }

    fun getCurrentPosition(): Long {
        return player.currentPosition
    }

    fun getTotalTime(): Long {
        return player.duration
    }

    fun seekTo(progress: Int) {
        // progress is in thousandths of the duration; for example, 500 of a 200000 ms track seeks
        // to 100000 ms.
        player.seekTo((player.duration.toFloat() * progress / 1000).toLong())
    }

    /**
     * Types 1, 2 and 3 map to 15, 30 and 60 minutes, and any other type to 90 minutes; calling
     * again cancels the running timer first.
     */
    fun startCountdown(type: Int) {
        mDisposable?.dispose()
        countdownType = type
        when (type) {
            1 -> countdownTime = 900000//15分钟
            2 -> countdownTime = 1800000//30分钟
            3 -> countdownTime = 3600000//1小时
            else -> countdownTime = 5400000//90分钟
        }
        // Ticks every second on the main thread. Type 1 starts at 900000, so after 900 ticks it
        // reaches exactly 0, because every value stays a multiple of 1000.
        mDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    countdownTime -= 1000
                    countdownListener?.invoke(countdownTime)
                    // When time runs out, playback is paused and audio focus is given up. Unlike
                    // pause(), this path also keeps the notification.
                    if (countdownTime == 0L) {
                        // If nothing is playing when time runs out, only the timer state is reset.
                        if (MusicCache.play) {
                            abandonAudioFocus()
                            player.playWhenReady = false
                            MusicCache.play = false
                            if (songs[index].imgUrl.isNullOrEmpty()) {
                                val bitmap = ImageUtils.drawable2Bitmap(ContextCompat.getDrawable(this, R.mipmap.music_error))
                                notificationManager.notify(1, buildNotification(bitmap, songs[index].name, "定时到啦~ 这次收听就这样啦~"))
                            } else {
                                Glide.with(this)
                                        .asBitmap()
                                        .load(songs[index].imgUrl)
                                        .into(object : SimpleTarget<Bitmap>() {
                                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                notificationManager.notify(1, buildNotification(resource, songs[index].name, "定时到啦~ 这次收听就这样啦~"))
                                            }
                                        })
                            }
                            // Passing false leaves the notification showing the timeout text just
                            // posted.
                            stopForeground(false)
                            mIsForeground = false
                            EventBus.getDefault().post(songs[index])
                            EventBus.getDefault().post(MusicCache.album)
                            CommonUtils.buryCustomEvent(this, "Song_BackstagePlay_Taskbar_View", mapOf("type" to "播放完成"))

                        }

                        // countdownType is reset here, while countdownTime stays at 0.
                        countdownType = 0
                        mDisposable?.dispose()
                    }
                }
    }

    /**
     * Unlike the timer's natural end, this also clears the disposable reference.
     */
    fun stopCountdown() {
        mDisposable?.dispose()
        mDisposable = null
        countdownTime = 0
        countdownType = 0
    }

    /**
     * Called with the remaining milliseconds on every tick.
     */
    fun setCountdownListener(listener: (Long) -> Unit) {
        countdownListener = listener
    }

    fun removeCountdownListener() {
        countdownListener = null
    }

    fun removeNextListener() {
        nextListener = null
    }

    private fun requestAudioFocus() {

        // The request is skipped while isRequestAudioFocus is true.
        if (!isRequestAudioFocus) {
            audioManager.requestAudioFocus(mAudioFocusChange, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
    }

    private fun abandonAudioFocus() {
        // Clears the flag and unregisters mAudioFocusChange, so no more focus changes reach it
        // until the next request.
        isRequestAudioFocus = false
        audioManager.abandonAudioFocus(mAudioFocusChange)
    }
}

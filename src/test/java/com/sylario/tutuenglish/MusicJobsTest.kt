package com.sylario.tutuenglish

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.media.AudioTrack
import android.media.MediaFormat
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sylario.backend.Backend
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.view.main.MainActivity
import com.sylario.tutuenglish.view.music.MusicCache
import com.sylario.tutuenglish.view.music.MusicService
import com.sylario.tutuenglish.view.music.album.AlbumActivity
import com.sylario.tutuenglish.view.music.play.MusicPlayerActivity
import com.sylario.tutuenglish.view.music.song.SongActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The phone's sound card: it plays what it is given at the track's sample rate, by the clock (Robolectric's takes it all at once). */
@Implements(AudioTrack::class)
class PacedAudioTrack : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    private var playedMs = 0L
    private var since = -1L

    private fun elapsed() = playedMs + if (since >= 0) SystemClock.uptimeMillis() - since else 0

    @Implementation
    override fun play() {
        super.play()
        if (since < 0) since = SystemClock.uptimeMillis()
    }

    @Implementation
    protected fun native_pause() {
        playedMs = elapsed()
        since = -1
    }

    @Implementation
    override fun flush() {
        super.flush()
        playedMs = 0
        if (since >= 0) since = SystemClock.uptimeMillis()
    }

    /** It gives no timestamps, so the player follows the play head. */
    @Implementation
    protected fun native_get_timestamp(longArray: LongArray): Int = AudioTrack.ERROR

    @Implementation
    override fun getPlaybackHeadPosition(): Int = minOf(super.getPlaybackHeadPosition().toLong(), elapsed() * track.sampleRate / 1000).toInt()
}

/** Jobs of the children's songs: albums, songs, the player and its service, the floating disc. */
@Config(shadows = [PacedAudioTrack::class])
class MusicJobsTest : AppTest() {
    private lateinit var controller: ServiceController<MusicService>
    private val service get() = controller.get()

    /** The device: a PCM decoder for ExoPlayer; the system side of bindService, which starts the music service in the app's process. */
    @Before
    fun device() {
        // frames come with the clock, as on a phone: an endless animation must not push the clock on by itself
        ShadowChoreographer.setPaused(true)
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/raw") }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.audio.raw")
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build()).build())
        ShadowMediaCodec.addDecoder("host.audio.raw", ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { i, o -> o.put(i) })
    }

    /** The start, for a logged-in user; the music service is made when the app first binds it. */
    private fun start(): Activity {
        val main = Host.startLoggedIn()
        controller = Robolectric.buildService(MusicService::class.java).create()
        shadowOf(Host.app).setComponentNameAndServiceForBindService(
            ComponentName(Host.app, MusicService::class.java), service.onBind(Intent(Host.app, MusicService::class.java)))
        return main
    }

    /** The process ends with the test: the music stops. */
    @After
    fun stopMusic() {
        RxJavaPlugins.reset()
        if (!::controller.isInitialized) return
        if (MusicCache.play) service.pause()
        controller.destroy()
    }

    private fun tap(v: View) {
        assertTrue("tapped view is shown", v.isShown)
        v.performClick()
        Host.waitFor { true }
    }

    /** The row of a list that shows this text. */
    private fun row(a: Activity, list: Int, text: String): View = Host.waitFor(what = "a row '$text'") {
        val rv = a.findViewById<RecyclerView>(list)
        (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { r -> Host.texts(r).any { it.startsWith(text) } }
    }

    private fun image(v: View?) = (v as? ImageView)?.drawable?.let { shadowOf(it).createdFromResId }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun waitForSong(player: Activity, name: String) = Host.waitFor(what = "the song '$name'") { text(player, R.id.center_tv) == name }

    /** Drags the seek bar's thumb to this share of its length, as a finger does. */
    private fun drag(bar: SeekBar, to: Float) {
        val x = bar.paddingLeft + (bar.width - bar.paddingLeft - bar.paddingRight) * to
        val t = SystemClock.uptimeMillis()
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.height / 2f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.height / 2f, 0))
        Host.waitFor { true }
    }

    /** The floating disc that BaseActivity puts on a screen. */
    private fun disc(a: Activity): View? = (a.findViewById<ViewGroup>(android.R.id.content)).let { c ->
        (0 until c.childCount).map { c.getChildAt(it) }.firstOrNull { it is ImageView && shadowOf(it.background).createdFromResId == R.mipmap.player }
    }

    /** From the start, the home tab's quick link "儿歌" opens the album grid. */
    private fun albums(main: Activity = start()): Activity {
        tap(row(main, R.id.rv_course_flag, "儿歌"))
        return Host.next().also { assertTrue(it is AlbumActivity) }
    }

    private fun songs(main: Activity = start()): Activity {
        tap(row(albums(main), R.id.rv, "Animal Songs"))
        return Host.next().also { assertTrue(it is SongActivity) }
    }

    private fun player(song: String, main: Activity = start()): Activity {
        tap(row(songs(main), R.id.rv, song))
        return Host.next().also { assertTrue(it is MusicPlayerActivity); waitForSong(it, song) }
    }

    @Test
    fun albumsLoadOpenTheirSongsAndPlay() {
        val albums = albums()
        row(albums, R.id.rv, "Animal Songs(3)")
        assertTrue(Host.screen(albums).containsAll(listOf("全部儿歌", "我的收藏(0)", "Animal Songs(3)", "Fruit Songs(2)")))
        // the radio album has no song list
        tap(row(albums, R.id.rv, "全部儿歌"))
        assertNull(shadowOf(Host.app).peekNextStartedActivity())
        // an album's play button plays it from its first song
        tap(row(albums, R.id.rv, "Fruit Songs").findViewById(R.id.center))
        Host.waitFor(what = "the album marked playing") { shadowOf(row(albums, R.id.rv, "Fruit Songs").findViewById<View>(R.id.center).background).createdFromResId == R.drawable.oval_black_40p }
        assertEquals(listOf("Apples and Bananas", "Fruit Salad"), service.songs.map { it.name })
        tap(row(albums, R.id.rv, "Animal Songs"))
        val songs = Host.next()
        assertTrue(songs is SongActivity)
        row(songs, R.id.rv, "Five Little Ducks")
        assertTrue(Host.screen(songs).containsAll(listOf("Animal Songs", "共3首音频", "Old MacDonald", "Baa Baa Black Sheep")))
    }

    @Test
    fun songsPlayAllOrOne() {
        val songs = songs()
        row(songs, R.id.rv, "Old MacDonald")
        tap(songs.findViewById(R.id.play_all))
        Host.waitFor(what = "the wave on the first song") { row(songs, R.id.rv, "Old MacDonald").findViewById<View>(R.id.wave).isShown }
        assertEquals(listOf("Old MacDonald", "Baa Baa Black Sheep", "Five Little Ducks"), service.songs.map { it.name })
        // a row's play icon plays that song, and a second tap pauses it (rows are rebound, so the icon is looked up each time)
        fun icon() = row(songs, R.id.rv, "Baa Baa Black Sheep").findViewById<View>(R.id.playImage)
        tap(icon())
        Host.waitFor(what = "the second song playing") { MusicCache.song?.name == "Baa Baa Black Sheep" && !service.isPause() }
        Host.waitFor(what = "its pause icon") { image(icon()) == R.mipmap.pause_yellow }
        tap(icon())
        Host.waitFor(what = "the song paused") { service.isPause() && image(icon()) == R.mipmap.play_gray }
        tap(row(songs, R.id.rv, "Five Little Ducks"))
        val player = Host.next()
        assertTrue(player is MusicPlayerActivity)
        waitForSong(player, "Five Little Ducks")
        assertTrue(songs.isFinishing)
    }

    @Test
    fun playerPlaysPausesSkipsSeeksAndLoops() {
        val player = player("Baa Baa Black Sheep")
        val play = player.findViewById<ImageView>(R.id.play)
        tap(play)
        assertTrue(service.isPause())
        assertEquals(R.mipmap.music_play, image(play))
        tap(play)
        assertFalse(service.isPause())
        tap(player.findViewById(R.id.next))
        waitForSong(player, "Five Little Ducks")
        tap(player.findViewById(R.id.last))
        tap(player.findViewById(R.id.last))
        waitForSong(player, "Old MacDonald")
        // seek to the middle of the 20 s song
        val bar = player.findViewById<SeekBar>(R.id.seekbar)
        Host.waitFor(what = "the song's length") { text(player, R.id.total_time) == "0:20" }
        drag(bar, 0.5f)
        Host.waitFor(what = "the seek") { text(player, R.id.current_time) == "0:10" }
        // list loop: at the end the next song plays
        drag(bar, 0.98f)
        waitForSong(player, "Baa Baa Black Sheep")
        // single loop, chosen in the more sheet: at the end the same song starts again
        tap(player.findViewById(R.id.more))
        val sheet = Host.dialog()!!
        tap(sheet.findViewById(R.id.change_play_type))
        assertEquals("单曲循环", sheet.findViewById<TextView>(R.id.type_tv).text.toString())
        tap(sheet.findViewById(R.id.cancel))
        drag(bar, 0.98f)
        Host.waitFor(what = "the song to start again") { text(player, R.id.current_time) == "0:00" }
        assertEquals("Baa Baa Black Sheep", text(player, R.id.center_tv))
    }

    @Test
    fun favouriteIsStoredAndShared() {
        val player = player("Old MacDonald")
        val favourite = player.findViewById<ImageView>(R.id.favourite)
        tap(favourite)
        assertEquals(R.mipmap.favourite_true, image(favourite))
        val share = Host.waitFor(what = "the share offer") { Host.dialog() }
        assertTrue(Host.screen(player).contains("收藏成功，分享给好友吧"))
        tap(share.findViewById(R.id.collect1))
        Host.waitFor(what = "the share to finish") { !share.isShowing }
        // the favourites album now holds the song
        tap(player.findViewById(R.id.album))
        val albums = Host.next()
        row(albums, R.id.rv, "我的收藏(1)")
        // and taking it back
        tap(favourite)
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast())
        assertEquals(R.mipmap.favourite_false, image(favourite))
    }

    @Test
    fun sleepTimerStopsThePlayback() {
        val player = player("Old MacDonald")
        tap(player.findViewById(R.id.more))
        tap(Host.dialog()!!.findViewById(R.id.countdown))
        val picker = Host.waitFor(what = "the time picker") { Host.dialog()?.takeIf { it.findViewById<View>(R.id.choose_one) != null } }
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        tap(picker.findViewById(R.id.choose_one))
        val sheet = Host.waitFor(what = "the more sheet again") { Host.dialog()?.takeIf { it.findViewById<View>(R.id.countdown_tv) != null } }
        clock.advanceTimeBy(14, TimeUnit.MINUTES)
        Host.waitFor(what = "a minute left") { sheet.findViewById<TextView>(R.id.countdown_tv).text.toString() == "1:00" }
        assertFalse(service.isPause())
        clock.advanceTimeBy(1, TimeUnit.MINUTES)
        Host.waitFor(what = "the timer to stop the song") { service.isPause() }
        assertEquals("定时结束", ShadowToast.getTextOfLatestToast())
        Host.waitFor(what = "the play button") { image(player.findViewById(R.id.play)) == R.mipmap.music_play }
    }

    /** A link to an album without songs (no favourites yet): the player asks for them once and waits, not again and again. */
    @Test
    fun linkToAnEmptyAlbumAsksForItsSongsOnce() {
        val main = start()
        CommonUtils.bannerGoTO("tutukids://songplayer.tutukids.com?albumId=0&albumType=2", main)
        val player = Host.next()
        assertTrue(player is MusicPlayerActivity)
        Host.waitFor(what = "the songs asked") { Backend.timesAsked("music/album/music") > 0 }
        runCatching { Host.waitFor(2000) { Backend.timesAsked("music/album/music") > 1 } }
        assertEquals(1, Backend.timesAsked("music/album/music"))
        assertFalse(player.findViewById<SeekBar>(R.id.seekbar).isEnabled)
    }

    @Test
    fun closedPlayerKeepsPlayingAndTheDiscOpensIt() {
        val main = start()
        assertFalse(disc(main)!!.isShown)
        val player = player("Five Little Ducks", main)
        tap(player.findViewById(R.id.left_tv))
        assertTrue(player.isFinishing)
        assertFalse(service.isPause())
        Host.waitFor(what = "the notification") { shadowOf(service).lastForegroundNotification }
        Host.waitFor(what = "the disc on the main screen") { disc(main)!!.isShown }
        tap(disc(main)!!)
        val again = Host.next()
        assertTrue(again is MusicPlayerActivity)
        waitForSong(again, "Five Little Ducks")
        assertTrue(main is MainActivity)
    }
}

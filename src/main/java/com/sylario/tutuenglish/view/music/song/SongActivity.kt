/*
 * Shows one album's song list with its cover, a blurred copy of the cover as background, and play
 * controls that drive a bound MusicService. initView reads the album from the intent and builds
 * the adapter, initListener wires the taps, and initData asks the presenter to load songs and
 * binds the service; the presenter hands results back through refreshData. The isPlay flags on the
 * adapter's rows, together with MusicCache's album, song and play fields, decide which row shows
 * as playing. The refres handler re-syncs those flags when a Song event arrives on EventBus.
 */
package com.sylario.tutuenglish.view.music.song

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.os.IBinder
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.sylario.common_library.utils.ActivityManager
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.util.BlurUtil
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.view.music.MusicCache
import com.sylario.tutuenglish.view.music.MusicService
import com.sylario.tutuenglish.view.music.album.Album
import com.sylario.tutuenglish.view.music.album.AlbumActivity
import com.sylario.tutuenglish.view.music.play.MusicPlayerActivity
import kotlinx.android.synthetic.main.activity_song.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class SongActivity : BaseActivity<SongContract.View, SongPresenter>(), SongContract.View {

    override var showPlay: Boolean = false
    override var mPresenter: SongPresenter = SongPresenter()
    private lateinit var album: Album
    private lateinit var adapter: SongAdapter
    override fun layoutResID(): Int = R.layout.activity_song

    override fun initView() {
        // The "album" extra must be present, because the !! throws if it is missing.
        album = intent.getParcelableExtra<Album>("album")!!
        adapter = SongAdapter(mutableListOf(), album.id)
        rv.layoutManager = LinearLayoutManager(mContext)
        rv.adapter = adapter
        adapter.bindToRecyclerView(rv)

        // Album type 1 and type 2 load bundled images, and every other type loads album.imgUrl
        // from the network.
        val requestBuilder = Glide.with(mContext).asBitmap().run {
            when (album.type) {
                1 -> load(R.mipmap.sirendiantai)
                2 -> load(R.mipmap.heart)
                else -> load(album.imgUrl)
            }
        }

        // The cover view shows music_error if the load fails.
        requestBuilder.apply(RequestOptions().error(R.mipmap.music_error)).into(img)

        // blurred copy of the cover as the page background
        requestBuilder.into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // The bitmap is blurred with a radius argument of 25f before it is shown.
                val bitmap = BlurUtil.blur(mContext, resource, 25f)
                background.setImageBitmap(bitmap)
            }
        })

        name.text = album.name
        recommend.text = album.recommend
        // Both counts come from album.count rather than from the loaded list, so an album with
        // count 12 shows "共12首音频" and "播放全部(12)".
        count.text = "共${album.count}首音频"
        play_all_tv.text = "播放全部(${album.count})"
    }

    /**
     * This is assigned in onServiceConnected, after the bindService call in initData completes.
     */
    private lateinit var mService: MusicService


    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            // The binder is cast to MusicService.MusicBinder to reach the service instance.
            mService = (service as MusicService.MusicBinder).service
        }

        override fun onServiceDisconnected(name: ComponentName?) {

        }
    }

    override fun initListener() {
        left_tv.onClick {
            finish()
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.playImage) {
                // Tapping the play icon on row "position" toggles only that row. Every other row is
                // set not playing, and that row flips, so a second tap on a playing row pauses it.
                adapter.data.apply {
                    forEachIndexed { index, s ->
                        val result = index == position && !s.isPlay
                        s.isPlay = result
                        if (s.isPlay) {
                            MusicCache.album = album
                            mService.apply {
                                // The whole list is handed over as the playlist before the chosen
                                // song starts, and the list is then posted on EventBus.
                                setPlayList(adapter.data)
                                play(adapter.data[position])
                                EventBus.getDefault().post(adapter.data)
                            }
                        } else {
                            // Only the tapped row triggers a pause, and the other rows merely
                            // clear their flag.
                            if (index == position) {
                                mService.pause()
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }
        // A plain row tap starts the same song as the play icon, then leaves for the player.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.forEachIndexed { index, s ->
                val result = index == position && !s.isPlay
                s.isPlay = result
                if (s.isPlay) {
                    MusicCache.album = album
                    mService.apply {
                        setPlayList(adapter.data)
                        play(adapter.data[position])
                        EventBus.getDefault().post(adapter.data)
                    }
                }
            }
            startActivity<MusicPlayerActivity>()
            // After the player opens, both the album screen and this screen are closed through
            // ActivityManager.
            ActivityManager.closeActivity(AlbumActivity::class.java)
            ActivityManager.closeActivity(SongActivity::class.java)

        }

        play_all.onClick {
            // An empty list makes the button do nothing. Otherwise the first song plays and every
            // other row is cleared.
            if (adapter.data.isNotEmpty()) {
                MusicCache.album = album
                adapter.data.forEachIndexed { index, s ->
                    if (index == 0) {
                        s.isPlay = true
                        mService.apply {
                            setPlayList(adapter.data)
                            play(adapter.data[0])
                            EventBus.getDefault().post(adapter.data)
                        }
                    } else {
                        s.isPlay = false
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun initData() {
        // When offline, the no-network view is shown on root and nothing is loaded, but the
        // service is still bound below.
        if (CommonUtils.isNetworkConnected(mContext)) {
            showLoading()
            mPresenter.loadData(album)
        } else {
            showNoNetworkFailed(root)
        }

        val intent = Intent(this, MusicService::class.java)
        // BIND_AUTO_CREATE creates the service if it is not running. The binding is released in
        // onDestroy.
        bindService(intent, connection, Context.BIND_AUTO_CREATE)

    }

    override fun refreshData(data: List<Song>) {
        showLoadSuccess()
        main.visibility = View.VISIBLE
        // The playing mark is restored only when playback is on and the cached album is this one.
        // For example, cached song 7 from this album marks row id 7.
        if (MusicCache.play) {
            data?.firstOrNull {
                it.id == MusicCache.song?.id && MusicCache.album?.id == album.id
            }?.isPlay = true
        }

        adapter.setNewData(data ?: emptyList())
    }

    /**
     * Running on the main thread lets the adapter be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refres(data: Song) {
        // While playing, only the row whose id matches the event is marked. When stopped, every
        // row is cleared.
        if (MusicCache.play) {
            adapter.data.forEachIndexed { index, s ->
                if (s.id == data.id) s.isPlay = true else s.isPlay = false
            }
        } else {
            adapter.data.forEach {
                it.isPlay = false
            }
        }

        adapter.notifyDataSetChanged()
    }

    override fun onLoadRetry() {
        super.onLoadRetry()
        showLoading()
        // A retry repeats the same load that initData starts.
        mPresenter.loadData(album)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the bindService call in initData.
        unbindService(connection)
    }

}

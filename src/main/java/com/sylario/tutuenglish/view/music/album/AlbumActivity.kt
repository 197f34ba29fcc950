/*
 * Shows albums in a three-column grid and starts an album's playback through a bound MusicService.
 * Albums reload on every resume while the network is up. The presenter answers through
 * refreshData, which marks the album saved in MusicCache as playing, and through setSongList,
 * which hands the songs to the service. An Album posted on EventBus re-marks the grid so only the
 * matching album shows as playing.
 */
package com.sylario.tutuenglish.view.music.album

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.os.IBinder
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.view.music.MusicCache
import com.sylario.tutuenglish.view.music.MusicService
import com.sylario.tutuenglish.view.music.song.Song
import com.sylario.tutuenglish.view.music.song.SongActivity
import com.githang.statusbar.StatusBarCompat

import kotlinx.android.synthetic.main.activity_album.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class AlbumActivity : BaseActivity<AlbumContract.View, AlbumPresenter>(), AlbumContract.View {

    override var showPlay: Boolean = false

    override var mPresenter: AlbumPresenter = AlbumPresenter()

    private lateinit var adapter: AlbumAdapter

    private lateinit var mService: MusicService

    /**
     * Stores the service once binding completes; setSongList needs this first, since mService is
     * lateinit.
     */
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            mService = (service as MusicService.MusicBinder).service
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }

    }

    override fun initView() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE)
        adapter = AlbumAdapter(emptyList())
        rv.layoutManager = GridLayoutManager(mContext, 3)
        adapter.setEmptyView(R.layout.layout_empty, rv.parent as ViewGroup)
        rv.adapter = adapter
    }

    override fun layoutResID(): Int = R.layout.activity_album

    override fun initData() {
        // BIND_AUTO_CREATE creates the service if it is not running; onDestroy releases this
        // binding.
        bindService(Intent(this, MusicService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, not only once, so returning from another screen starts a fresh
        // load.
        if (CommonUtils.isNetworkConnected(mContext)) {
            showLoading()
            loadData()
        } else {
            showNoNetworkFailed(fl)
        }
    }

    override fun initListener() {
        tb.leftTv.onClick {
            finish()
        }
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.data[position].type != 1) {
                startActivity<SongActivity>("album" to adapter.data[position])
            }
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.center && !adapter.data[position].isPlay && adapter.data[position].count > 0) {
                mPresenter.getSongList(adapter.data[position])
            }
        }
    }

    private fun loadData() {
        mPresenter.loadData()
    }

    override fun refreshData(data: List<Album>) {
        showLoadSuccess()
        if (MusicCache.play && data != null) {
            // Only the first album whose id matches the cached album is flagged, and only while
            // MusicCache.play is set.
            data.find { it.id == MusicCache.album?.id }?.isPlay = true
        }
        adapter.setNewData(data ?: emptyList())
    }


    override fun setSongList(data: List<Song>) {
        // The whole list becomes the playlist and its first song plays; first() throws on an empty
        // list. The list is then posted on EventBus.
        mService.setPlayList(data!!)
        mService.play(data.first())
        EventBus.getDefault().post(data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refresh(data: Album) {
        if (MusicCache.play) {
            adapter.data.forEach {
                it.isPlay = it.id == data.id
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
        loadData()
    }

    override fun onDestroy() {
        // Releases the binding made in initData before the base teardown runs.
        unbindService(connection)
        super.onDestroy()
    }
}

/*
 * Requests album and song lists through httpRequest and passes the results to the view if one is
 * attached.
 */
package com.sylario.tutuenglish.view.music.album

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.view.music.MusicCache
import com.sylario.tutuenglish.view.music.song.Song

class AlbumPresenter : BasePresenter<AlbumContract.View>(), AlbumContract.Presenter {
    override fun loadData() {
        httpRequest(getService().getAlbumList(), { data ->
            mView?.refreshData(data)
        })
    }

    fun getSongList(album: Album) {
        // Type and id are sent as strings, so type 3 and id 42 become "3" and "42".
        httpRequest(
            getService().getMusicList(mapOf("type" to "${album.type}", "albumId" to "${album.id}")),
            { data: List<Song> ->
                MusicCache.album = album
                mView?.setSongList(data)

            }
        )
    }
}

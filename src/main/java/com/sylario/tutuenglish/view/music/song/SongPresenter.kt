/*
 * Requests the music list for an album, sending its type and id as string values, and passes the
 * response to the view when the view reference is non-null.
 */
package com.sylario.tutuenglish.view.music.song

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.view.music.album.Album

class SongPresenter : BasePresenter<SongContract.View>(), SongContract.Presenter {

    override fun loadData(album: Album) {
        httpRequest(service.getMusicList(mapOf("type" to album.type.toString(), "albumId" to album.id.toString())),
                { mView?.refreshData(it) })
    }
}

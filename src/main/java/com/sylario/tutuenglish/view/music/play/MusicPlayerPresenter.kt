/*
 * Sends album and favourite requests through the service with httpRequest, then, in the callback
 * it passes, updates the song and the attached view; nothing reaches the view while mView is null.
 */
package com.sylario.tutuenglish.view.music.play

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.view.music.album.Album
import com.sylario.tutuenglish.view.music.song.Song

class MusicPlayerPresenter : BasePresenter<MusicPlayerContract.View>(), MusicPlayerContract.Presenter {

    override fun getSongList(album: Album) {
        // The album's type and id go into the request map as strings.
        httpRequest(
            getService().getMusicList(mapOf("type" to album.type.toString(), "albumId" to album.id.toString())),
            {
                mView?.setSongList(it)
            })
    }

    override fun favouriteMusic(song: Song) {
        httpRequest(getService().favouriteMusic(mapOf("musicId" to song.id.toString())), {
            // The passed Song instance itself is changed, so holders of it see the flag.
            song.collect = true
            mView?.favouriteChange(true)
        })
    }

    override fun unFavouriteMusic(song: Song) {
        httpRequest(getService().unFavouriteMusic(mapOf("musicId" to song.id.toString())), {
            song.collect = false
            mView?.favouriteChange(false)
        })
    }
}

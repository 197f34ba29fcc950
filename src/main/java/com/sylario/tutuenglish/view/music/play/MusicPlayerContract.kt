/*
 * Defines the view and presenter contract for the music player screen. The presenter takes an
 * Album to load songs and a Song to favourite or unfavourite; the view receives results as a song
 * list and a boolean favourite state.
 */
package com.sylario.tutuenglish.view.music.play

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.view.music.album.Album
import com.sylario.tutuenglish.view.music.song.Song

object MusicPlayerContract {
    /**
     * Callbacks the presenter uses to push data back to the screen.
     */
    interface View : IBaseView {
        fun setSongList(data: List<Song>)

        fun favouriteChange(state: Boolean)
    }

    /**
     * Requests raised by the screen, typed to this contract's View through IBasePresenter.
     */
    interface Presenter : IBasePresenter<View> {
        fun getSongList(album: Album)

        fun favouriteMusic(song: Song)

        fun unFavouriteMusic(song: Song)
    }
}

/*
 * Pairs a presenter that loads an album's songs with a view that receives the resulting song list
 * for display.
 */
package com.sylario.tutuenglish.view.music.song

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.view.music.album.Album

object SongContract {
    interface Presenter : IBasePresenter<View> {
        fun loadData(album: Album)
    }

    interface View : IBaseView {
        fun refreshData(data: List<Song>)
    }
}

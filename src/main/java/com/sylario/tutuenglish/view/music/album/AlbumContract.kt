/*
 * Declares the album screen's view and presenter: the view receives album and song lists, and the
 * presenter loads albums.
 */
package com.sylario.tutuenglish.view.music.album

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.view.music.song.Song

object AlbumContract {

    interface View : IBaseView {
        fun refreshData(data: List<Album>)

        fun setSongList(data: List<Song>)
    }

    interface Presenter : IBasePresenter<View> {
        fun loadData()

    }


}

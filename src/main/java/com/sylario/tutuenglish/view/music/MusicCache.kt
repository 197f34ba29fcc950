/*
 * Singleton for music playback state: album and song go through SPUtils on every get and set,
 * while play and currentMedia live only in memory.
 */
package com.sylario.tutuenglish.view.music

import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.view.music.album.Album
import com.sylario.tutuenglish.view.music.song.Song

object MusicCache {

    /**
     * AlbumActivity checks this flag before marking any album as playing.
     */
    var play: Boolean = false

    var album: Album?
        get() = SPUtils.getAlbum()
        set(value) {
            SPUtils.setAlbum(value)
        }

    var song: Song?
        get() = SPUtils.getSong()
        set(value) {
            SPUtils.setSong(value)
        }

    /**
     * Cleared when the sleep timer ends; held in memory only.
     */
    var currentMedia: Song? = null
}

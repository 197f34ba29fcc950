/*
 * Event holding an integer type code; STOP is its only defined code.
 */
package com.sylario.tutuenglish.view.music

data class MusicServiceEvent(val type: Int) {
    companion object {
        const val STOP = 1
    }
}

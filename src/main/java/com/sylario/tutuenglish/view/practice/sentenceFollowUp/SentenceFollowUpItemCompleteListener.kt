package com.sylario.tutuenglish.view.practice.sentenceFollowUp

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.util.media_player.MyExoPlayer

class SentenceFollowUpItemCompleteListener(private val listener: SentenceFollowUpItemClickListener,
                                           private val view: View, private val position: Int
) :
    MyExoPlayer.OnPlayCompleteListener {
    /**
     * The text row is cleared without the size check used when highlighting, so a mismatched list
     * may reset an unrelated row; a null view is skipped.
     */
    override fun onComplete() {
        view.findViewById<ImageView>(R.id.iv_green).visibility = View.GONE //播放结束，隐藏绿色标记
        listener.activity.mTextAdapter.getViewByPosition(listener.activity.findViewById<RecyclerView>(R.id.rv_text), position, R.id.tv_media)
            ?.setBackgroundResource(
                R.color.transparent
            )
    }
}

/*
 * Handles taps on an image item when clicks are allowed. It shows the item's green mark,
 * highlights the text row at the same position if both adapters hold the same count, and plays
 * that item's audio. A completion listener built with the view and position clears both marks when
 * playback ends.
 */
package com.sylario.tutuenglish.view.practice.sentenceFollowUp

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R

class SentenceFollowUpItemClickListener(val activity: SentenceFollowUpActivity) :
    BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        if (activity.isClick) {
            view.findViewById<ImageView>(R.id.iv_green).visibility = View.VISIBLE //显示点击变绿
            // With unequal counts the text row at this position may belong to another item, so it
            // is left unchanged.
            if (activity.mImageAdapter.data.size == activity.mTextAdapter.data.size)
                activity.mTextAdapter.getViewByPosition(activity.findViewById<RecyclerView>(R.id.rv_text), position, R.id.tv_media)!!
                    .setBackgroundResource(
                        R.color.colorAccentGreen
                    )
            activity.mMyExoImageViewPlayer.play(
                activity.mSubject.sourceVOS[position]!!.audio,
                SentenceFollowUpItemCompleteListener(this, view, position)
            ) //播放点击的item的音频
        }
    }
}

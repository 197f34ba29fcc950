/*
 * Handles taps on a sentence text item when the activity allows clicks. It highlights the tapped
 * word and shows its translation in a bubble dialog below it. When the subject's source list and
 * the text list are the same size, it also plays that item's audio and shows the green mark on the
 * image row at the same position. A dismiss listener undoes the highlight and the mark when the
 * bubble closes.
 */
package com.sylario.tutuenglish.view.practice.sentenceFollowUp

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.xujiaji.happybubble.BubbleDialog

class SentenceFollowUpBubbleItemClickListener(val activity: SentenceFollowUpActivity) :
    BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        if (activity.isClick) {
            // Position indexes both lists only when sourceVOS and the text adapter hold the same
            // count, for example 4 sources and 4 text items, so audio and the image mark are
            // skipped otherwise.
            if (activity.mSubject.sourceVOS.size == activity.mTextAdapter.data.size) {
                activity.mMyExoImageViewPlayer.play(activity.mSubject.sourceVOS[position]!!.audio) //播放点击的item的音频
                activity.mImageAdapter.getViewByPosition(activity.findViewById<RecyclerView>(R.id.rv_image), position, R.id.iv_green)!!.visibility =
                    View.VISIBLE
            }
            view.findViewById<TextView>(R.id.tv_media).setBackgroundResource(R.color.colorAccentGreen)
            val contentView = LayoutInflater.from(activity.mContext)
                .inflate(R.layout.layout_bubble_text, null)
            val dialog = BubbleDialog(activity.mContext)
                .addContentView(contentView)
                .setClickedView(view)
                .setPosition(BubbleDialog.Position.BOTTOM)
                .setTransParentBackground()
                .calBar(true)
            // The dismiss listener gets the tapped view and position so it can reset exactly this
            // row.
            dialog.setOnDismissListener(
                SentenceFollowUpDismissListener(
                    this,
                    view,
                    position
                )
            )
            dialog.show()
            // The translation is written into the bubble's tv_media after the dialog is shown; the
            // last argument is true when the two list sizes differ.
            activity.mPresenter.getTranslation(
                (view as TextView).text.toString(),
                contentView.findViewById<TextView>(R.id.tv_media),
                activity.mSubject.sourceVOS.size != activity.mTextAdapter.data.size
            )
        }
    }
}

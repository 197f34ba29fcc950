/*
 * Restores a tapped text item when its bubble dialog closes. It clears the tv_media highlight and,
 * under the same size check the click used, hides the green mark on the image row at that
 * position.
 */
package com.sylario.tutuenglish.view.practice.sentenceFollowUp

import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sylario.tutuenglish.R

class SentenceFollowUpDismissListener(private val listener: SentenceFollowUpBubbleItemClickListener,
                                      private val view: View, private val position: Int
) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        view.findViewById<TextView>(R.id.tv_media).setBackgroundResource(R.color.transparent)
        // Under unequal sizes the click never showed the mark, so it is not looked up here either.
        if (listener.activity.mSubject.sourceVOS.size == listener.activity.mTextAdapter.data.size)
            listener.activity.mImageAdapter.getViewByPosition(listener.activity.findViewById<RecyclerView>(R.id.rv_image), position, R.id.iv_green)!!
                .visibility =
                View.GONE
    }
}

/*
 * Runs after an item's audio finishes. It clears the activity's current item and stops the item's
 * animation, then picks one of three paths: mark the item selected and advance, advance if the
 * score or retry count allows, or record the same position again.
 */
package com.sylario.tutuenglish.view.practice.manMachineDialogue

import com.sylario.tutuenglish.util.media_player.MyExoPlayer

internal class ItemPlayCompleteListener(private val item: ManMachineDialogueItemView, private val listener: ManMachineDialogueItemClickListener, private val position: Int) : MyExoPlayer.OnPlayCompleteListener {

    override fun onComplete() {
        listener.activity.itemView = null
        item.stopPlayAnimal()

        if (item.type == 1) {// 有选中的情况 才可以点击下一句
            listener.activity.mAdapter.data[position].select = true
            listener.activity.showNext(position)
        } else if (item.mCache.score > 0 || item.tryAgain >= 2) {// 得分大于 0 分 或者当前已经尝试两次则可以点击下一句
            // Does not advance from the last item; with 5 items, position 4 does nothing here.
            if (position < listener.activity.mAdapter.data.size - 1) {
                listener.activity.showNext(position)
            }
        } else {
            listener.activity.startRecord(position)
        }
    }
}

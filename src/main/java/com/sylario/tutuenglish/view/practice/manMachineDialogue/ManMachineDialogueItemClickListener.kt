/*
 * Handles a tap on one line of the man-machine dialogue list. It syncs the top image and progress
 * to that line, stops any recording, and sets the next, my_voice and record buttons from the
 * line's answered state. It then plays the line's original audio. State is shared through the
 * activity (currentIndex, itemView and the player's listener), so the old line is stopped before
 * the new one starts.
 */
package com.sylario.tutuenglish.view.practice.manMachineDialogue

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sylario.tutuenglish.R

//人机对话 item 点击事件
internal class ManMachineDialogueItemClickListener(val activity: ManMachineDialogueActivity) : BaseQuickAdapter.OnItemClickListener {

    /**
     * Glide loads the line's icon as a bitmap into ItemBitmapTarget, which receives this listener,
     * so the top bar changes only once that load finishes.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        //改变顶部导航
        Glide.with(activity.mContext)
                .asBitmap()
                .load(activity.mSubject.sourceVOS[position]!!.icon)
                .into(ItemBitmapTarget(this))

        // Progress is the share of items before this one, e.g. position 2 of 5 gives 40; the last
        // item never reaches 100.
        activity.findViewById<ProgressBar>(R.id.progress_bar).progress = position * 100 / activity.mSubject.sourceVOS.size//改变顶部进度导航
        // Stored before the checks below, even when the line is not yet answered.
        activity.currentIndex = position

        // The record button's selected state serves as the flag for a recording in progress.
        val recordIv = activity.findViewById<ImageView>(R.id.record)
        // A recording in progress is cancelled before the clicked item starts playing, so the two
        // do not overlap.
        if (recordIv.isSelected) {//当前正在录音,暂停录音
            // The engine is cancelled before stopRecord, so it stops before the activity's
            // recording state is reset.
            activity.mEngine.cancel()
            activity.stopRecord()
        }

        // This cast assumes every item root is a ManMachineDialogueItemView; any other view would
        // throw.
        val view = view as ManMachineDialogueItemView
        // Unanswered lines take the else branch, which only greys the next button and leaves
        // my_voice and record as they were.
        if (activity.mAdapter.data[position].select) {//当前点击的 item 已经选中了正确的答案需要处理下一句
            val nextIv = activity.findViewById<ImageView>(R.id.next)
            // A recording item stays locked while its score is 0 or below and fewer than two tries
            // have been made.
            if (view.type == 2 && view.mCache.score <= 0 && view.tryAgain < 2) {
                //录音题只有得分大于 0 分 或者已经尝试过两次 才可以继续下一关
                nextIv.setImageResource(R.mipmap.next_gray)
                nextIv.isEnabled = false
            } else {
                // The last item's button leads to the next level instead of the next sentence.
                if (position == activity.mSubject.sourceVOS.size - 1) {
                    // With 5 lines, position 4 is last and shows next_pass with 下一关; positions 0
                    // to 3 show next_sentence with 下一句.
                    nextIv.setImageResource(R.mipmap.next_pass)
                    activity.findViewById<TextView>(R.id.right_tv).text = "下一关"
                } else {
                    nextIv.setImageResource(R.mipmap.next_sentence)
                    activity.findViewById<TextView>(R.id.right_tv).text = "下一句"
                }
                nextIv.isEnabled = true
            }
            //如果当前是录音题需要判断是否是最后一道题,如果是可以录音,否则不可以录音
            if (view.type == 2 && position >= activity.mAdapter.data.size - 1) {
                //当前是录音题并且是最后一道题,可以播放原声,也可以录音
                activity.findViewById<ImageView>(R.id.my_voice).isEnabled = true
                // With 5 items, the check position >= 4 lets only the last line turn on my_voice
                // and record.
                activity.findViewById<ImageView>(R.id.my_voice).setImageResource(R.drawable.voice_3_anim)
                activity.findViewById<ImageView>(R.id.record).isEnabled = true
                activity.findViewById<ImageView>(R.id.record).setImageResource(R.drawable.select_sound_recording)
            } else {//不是录音题或不是最后一道题,不允许录音
                activity.findViewById<ImageView>(R.id.my_voice).isEnabled = false
                activity.findViewById<ImageView>(R.id.my_voice).setImageResource(R.mipmap.my_voice_gray)
                activity.findViewById<ImageView>(R.id.record).isEnabled = false
                activity.findViewById<ImageView>(R.id.record).setImageResource(R.mipmap.record_gray)
            }
        } else {//当前点击的 item 没有选择正确答案,设置下一句为置灰
            val nextIv = activity.findViewById<ImageView>(R.id.next)
            nextIv.setImageResource(R.mipmap.next_gray)
            nextIv.isEnabled = false
        }

        // Clearing the listener stops the previous clip's completion handler from acting on the
        // wrong position.
        if (activity.itemView != null) {//如果当前有正在播放的语音
            activity.mMyExoImageViewPlayer.mListener = null
            // The old line's animation ends before itemView is replaced.
            activity.itemView!!.stopPlayAnimal()
        }
        // itemView now points to the clicked line, so the next tap stops this one first.
        activity.itemView = view
        // Completion is tied to this position, so the next, record or retry decision applies to
        // the clicked item.
        activity.mMyExoImageViewPlayer.play(view.getOriginalVoice(), ItemPlayCompleteListener(view, this, position))
        view.startPlayAnimal()
    }
}

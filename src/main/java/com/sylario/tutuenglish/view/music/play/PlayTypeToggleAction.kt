/*
 * Switches the service's playType between 0, list playback, and 1, single-track loop. Each branch
 * writes the new type and updates the sheet's icon and label. It also swaps the background of the
 * activity's more view, shows a toast and dismisses the sheet.
 */
package com.sylario.tutuenglish.view.music.play

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.util.app.CommonUtils
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 切换播放类型
 */
class PlayTypeToggleAction(
    private val typeIv: ImageView,
    private val typeTv: TextView,
    private val dialog: BottomSheetDialog,
    private val activity: MusicPlayerActivity) {
    operator fun invoke(view: View) {
        // The view event is logged on every tap, before the type is checked.
        CommonUtils.buryCommonEvent(activity.mContext, "Song_SongPlayPage_MorePopupPlayTypeButton_View")
        // Any value other than 0 falls to the else branch and is reset to 0, so a type outside 0
        // and 1 becomes list playback.
        if (activity.mService.playType == 0) {
            activity.mService.let {
                it.playType = 1
                typeIv.setImageResource(R.mipmap.single_circle)
                typeTv.text = "单曲循环"
                // The more view's background mirrors the current type, so it must be swapped in
                // both branches to stay in step.
                activity.findViewById<ImageView>(R.id.more).setBackgroundResource(R.mipmap.single)
                activity.toast("已切换到单曲循环模式")
                dialog.dismiss()
            }
            return
        } else {
            activity.mService.let {
                it.playType = 0
                typeIv.setImageResource(R.mipmap.circle)
                typeTv.text = "列表播放"
                activity.findViewById<ImageView>(R.id.more).setBackgroundResource(R.mipmap.more_yellow)
                activity.toast("已切换到列表播放模式")
                dialog.dismiss()
            }
            return
        }
    }
}

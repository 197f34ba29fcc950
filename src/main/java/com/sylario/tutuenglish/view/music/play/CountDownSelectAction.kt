/*
 * Handles a tap on one countdown-length row, where i is the row's zero-based index and the
 * service's countdownType is that index plus one. It clears the old row's mark, logs the row's
 * label, starts the countdown, highlights the new row and closes the sheet.
 */
package com.sylario.tutuenglish.view.music.play

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.util.app.CommonUtils
import com.google.android.material.bottomsheet.BottomSheetDialog

import org.jetbrains.anko.textColor

/**
 * 选择定时关闭的时间长度
 */
class CountDownSelectAction(
    private val i: Int,
    private val chooseIvList: List<ImageView>,
    private val chooseTvList: List<TextView>,
    private val dialog: BottomSheetDialog,
    private val activity: MusicPlayerActivity) {

    operator fun invoke(view: View) {

        // Type 0 means no row is chosen, so only a positive type has a mark to clear; for example,
        // type 3 clears row 2.
        if (activity.mService.countdownType > 0) {
            chooseIvList[activity.mService.countdownType - 1].visibility = View.GONE
            chooseTvList[activity.mService.countdownType - 1].textColor = Color.parseColor("#333333")
        }
        CommonUtils.buryCustomEvent(activity.mContext,
            "Song_SongPlayPage_MorePopupTimingButton_Click",
            mapOf("type" to chooseTvList[i].text.toString()))
        activity.mService.startCountdown(i + 1)
        // countdownType is read back after startCountdown, so the highlighted row follows the type
        // the service now holds.
        chooseIvList[activity.mService.countdownType - 1].visibility = View.VISIBLE
        chooseTvList[activity.mService.countdownType - 1].textColor = ContextCompat.getColor(
            activity.mContext,
            R.color.colorPrimary
        )
        dialog.dismiss()
    }
}

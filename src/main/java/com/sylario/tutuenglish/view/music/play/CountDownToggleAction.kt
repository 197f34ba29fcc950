/*
 * Quick countdown toggle. When the service's countdownTime is 0L, it opens the length picker and
 * closes this sheet. Otherwise it stops the countdown and clears the label and icon shown here.
 */
package com.sylario.tutuenglish.view.music.play

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 快速按钮，开启和关闭定时器
 */
class CountDownToggleAction(
    private val countdownTv: TextView,
    private val countdownButton: ImageView,
    private val dialog: BottomSheetDialog,
    private val activity: MusicPlayerActivity
) {

    operator fun invoke(view: View) {
        if (activity.mService.countdownTime == 0L) {
            activity.showCountDownDialog()
            dialog.dismiss()

        } else {
            activity.mService.stopCountdown()
            countdownTv.text = ""
            countdownButton.isSelected = false
        }
    }
}

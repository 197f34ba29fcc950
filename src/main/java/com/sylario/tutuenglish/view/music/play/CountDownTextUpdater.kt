/*
 * Mirrors a remaining-countdown value on the sheet. Zero or a negative value clears the label and
 * deselects the countdown icon. Any positive value shows the text from activity.parseTime and
 * selects the icon.
 */
package com.sylario.tutuenglish.view.music.play

import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 更新定时关闭在底部sheet上的文本
 */
class CountDownTextUpdater(
    private val countdownTv: TextView,
    private val countdownButton: ImageView,
    private val dialog: BottomSheetDialog,
    private val activity: MusicPlayerActivity) {

    operator fun invoke(l: Long) {
        if (l <= 0) {
            countdownTv.text = ""
            // The guards skip the setter when the icon already has the wanted state.
            if (countdownButton.isSelected) {
                countdownButton.isSelected = false
            }
        } else {
            countdownTv.text = activity.parseTime(l)
            if (!countdownButton.isSelected) {
                countdownButton.isSelected = true
            }
        }
    }
}

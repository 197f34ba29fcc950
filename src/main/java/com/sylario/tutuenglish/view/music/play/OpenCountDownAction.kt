/*
 * Opens the countdown length picker through the activity, then dismisses the bottom sheet the tap
 * came from.
 */
package com.sylario.tutuenglish.view.music.play

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * 打开定时关闭的Dialog
 */
class OpenCountDownAction(private val dialog: BottomSheetDialog,
                          private val activity: MusicPlayerActivity
) {
    operator fun invoke(view: View) {
        activity.showCountDownDialog()
        dialog.dismiss()
    }
}

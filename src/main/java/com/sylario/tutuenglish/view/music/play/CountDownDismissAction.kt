/*
 * Close-button click handler: invoke lets an instance serve as a View click callback, and it only
 * dismisses the bottom sheet.
 */
package com.sylario.tutuenglish.view.music.play

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Bottomsheet 里面点击关闭按钮
 */
class CountDownDismissAction(private val dialog: BottomSheetDialog,
                             private val activity: MusicPlayerActivity
) {
    operator fun invoke(view: View) {
        dialog.dismiss()
    }
}

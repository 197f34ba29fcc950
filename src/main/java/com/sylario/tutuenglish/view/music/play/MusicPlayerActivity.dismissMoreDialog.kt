/*
 * Closes the given bottom sheet and does nothing else, with no tracking or sharing.
 */
package com.sylario.tutuenglish.view.music.play

import com.google.android.material.bottomsheet.BottomSheetDialog

private fun dismissMoreDialog(dialog: BottomSheetDialog) {
    dialog.dismiss()
}

/*
 * Handles the QQ entry of the player's "more" bottom sheet. It logs a share-click event tagged
 * "qq", closes the sheet, and shares through the Umeng API only when a QQ client is installed;
 * otherwise it shows a short toast.
 */
package com.sylario.tutuenglish.view.music.play

import android.app.Activity
import com.blankj.utilcode.util.ToastUtils
import com.sylario.tutuenglish.util.app.CommonUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

private fun MusicPlayerActivity.shareQqFromMore(dialog: BottomSheetDialog) {
    CommonUtils.buryCustomEvent(
        mContext,
        "Song_SongPlayPage_MorePopupShare_Click",
        mapOf("type" to "qq")
    )
    dialog.dismiss()
    val umShareAPI = UMShareAPI.get(mContext)
    // The cast throws ClassCastException if mContext is not an Activity, and a missing client
    // skips sharing entirely.
    if (umShareAPI.isInstall(mContext as Activity, SHARE_MEDIA.QQ)) {
        share(SHARE_MEDIA.QQ)
    } else {//没有安装QQ
        ToastUtils.showShort("没有检测到QQ客户端")
    }
}

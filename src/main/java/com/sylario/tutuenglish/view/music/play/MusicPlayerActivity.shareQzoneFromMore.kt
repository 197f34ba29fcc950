/*
 * Handles the Qzone entry of the player's "more" sheet. It logs the same event name as the QQ
 * entry with type "空间", closes the sheet, and then shares to QZONE.
 */
package com.sylario.tutuenglish.view.music.play

import android.app.Activity
import com.blankj.utilcode.util.ToastUtils
import com.sylario.tutuenglish.util.app.CommonUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

private fun MusicPlayerActivity.shareQzoneFromMore(dialog: BottomSheetDialog) {
    CommonUtils.buryCustomEvent(
        mContext,
        "Song_SongPlayPage_MorePopupShare_Click",
        mapOf("type" to "空间")
    )
    dialog.dismiss()
    val umShareAPI = UMShareAPI.get(mContext)
    // The install check asks about SHARE_MEDIA.QQ rather than QZONE, so Qzone sharing runs only
    // when the QQ client is present; otherwise the QQ-missing toast is shown.
    if (umShareAPI.isInstall(mContext as Activity, SHARE_MEDIA.QQ)) {
        share(SHARE_MEDIA.QZONE)
    } else {//没有安装QQ
        ToastUtils.showShort("没有检测到QQ客户端")
    }
}

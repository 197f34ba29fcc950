/*
 * Handles the WeChat Moments entry of the "more" bottom sheet. It mirrors the collection variant
 * but logs under MorePopupShare and takes a non-null BottomSheetDialog.
 */
package com.sylario.tutuenglish.view.music.play

import android.app.Activity
import com.blankj.utilcode.util.ToastUtils
import com.sylario.tutuenglish.util.app.CommonUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

private fun MusicPlayerActivity.shareWeChatCircleFromMore(dialog: BottomSheetDialog) {
    // The event is logged before the install check, so the click is counted even when WeChat is
    // missing and nothing is shared.
    CommonUtils.buryCustomEvent(
        mContext,
        "Song_SongPlayPage_MorePopupShare_Click",
        mapOf("type" to "朋友圈")
    )
    dialog.dismiss()
    val umShareAPI = UMShareAPI.get(mContext)
    if (umShareAPI.isInstall(mContext as Activity, SHARE_MEDIA.WEIXIN)) {
        share(SHARE_MEDIA.WEIXIN_CIRCLE)
    } else {//没有安装微信
        ToastUtils.showShort("没有检测到微信客户端")
    }
}

/*
 * Handles the WeChat friend entry of the collection popup. It logs type "微信", dismisses the
 * optional dialog, and shares to WEIXIN only when the WeChat client is installed, else toasts.
 */
package com.sylario.tutuenglish.view.music.play

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.ToastUtils
import com.sylario.tutuenglish.util.app.CommonUtils
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

private fun MusicPlayerActivity.shareWeChatFromCollection(dialog: AlertDialog?) {
    CommonUtils.buryCustomEvent(
        mContext,
        "Song_SongPlayPage_CollectionPopupShare_Click",
        mapOf("type" to "微信")
    )
    dialog?.dismiss()
    val umShareAPI = UMShareAPI.get(mContext)
    // If mContext is not an Activity, this cast throws before any share or toast happens.
    if (umShareAPI.isInstall(mContext as Activity, SHARE_MEDIA.WEIXIN)) {
        share(SHARE_MEDIA.WEIXIN)
    } else {//没有安装微信
        ToastUtils.showShort("没有检测到微信客户端")
    }
}

/*
 * Shares to WeChat from the player's more sheet. It logs the click and closes the sheet, then asks
 * UMShareAPI whether the WeChat client is installed. It calls activity.share only when the client
 * is found and shows a short toast otherwise.
 */
package com.sylario.tutuenglish.view.music.play

import android.app.Activity
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.sylario.tutuenglish.util.app.CommonUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 微信分享
 */
class WeChatShareAction(private val dialog: BottomSheetDialog,
                        private val activity: MusicPlayerActivity
) {
    operator fun invoke(view: View) {
        CommonUtils.buryCustomEvent(activity.mContext, "Song_SongPlayPage_MorePopupShare_Click", mapOf("type" to "微信"))
        dialog.dismiss()
        // The cast requires mContext to be an Activity.
        if (UMShareAPI.get(activity.mContext).isInstall(activity.mContext as Activity, SHARE_MEDIA.WEIXIN)) {
            activity.share(SHARE_MEDIA.WEIXIN)
        } else {
            ToastUtils.showShort("没有检测到微信客户端")
        }
    }
}

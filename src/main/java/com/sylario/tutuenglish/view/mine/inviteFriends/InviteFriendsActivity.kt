/*
 * Shows an invite screen with the user's avatar and nickname, a server-supplied poster and a
 * personal QR code, and lets the user save or share that screen as an image. initData asks the
 * presenter for the poster, and showInvitePoster then fills the poster and QR views and enables
 * the invite button. The invite button opens the share panel, whose buttons capture cl_share into
 * a bitmap and either save it to the gallery or pass it to MyUtils.share. The QR bitmap is kept in
 * mCodeBitmap from showInvitePoster until onDestroy recycles it.
 */
package com.sylario.tutuenglish.view.mine.inviteFriends

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.sylario.common_library.utils.BitmapUtils
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.common_library.utils.ZXingUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.mine.InviteUrl
import com.sylario.tutuenglish.util.MyUtils
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.view.mine.inviteRecord.InviteRecordActivity
import com.githang.statusbar.StatusBarCompat
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_invite_friends.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class InviteFriendsActivity : BaseActivity<InviteFriendsContract.View, InviteFriendsPresenter>(),
        InviteFriendsContract.View {
    override var mPresenter: InviteFriendsPresenter = InviteFriendsPresenter()
    override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
        // Stays disabled until showInvitePoster runs, so the share panel cannot be opened before
        // the poster and QR code are set.
        tv_immediate_invitation.isEnabled = false
        tv.text = SPUtils.getUserInfo().nickName
        Glide.with(this).load(SPUtils.getUserInfo().icon).error(R.mipmap.ic_launcher_round).circleCrop().into(icon)

    }

    /**
     * Holds the QR bitmap so onDestroy can recycle it; it is null before the poster arrives and
     * after destroy.
     */
    private var mCodeBitmap: Bitmap? = null

    override fun initData() {
        CommonUtils.buryCommonEvent(mContext, "InviteVIP_InvitationPage_Page_View")
        // Only showInvitePoster fills the poster and QR views and enables the invite button, so
        // nothing can be shared until that callback runs.
        mPresenter.getInvitePoster()

    }

    override fun initListener() {

        title_bar.leftTv.onClick {
            finish()
        }
        title_bar.rightTv.onClick {
            CommonUtils.buryCommonEvent(mContext, "InviteVIP_InvitationPage_ShareSuccessList_Click")
            startActivity<InviteRecordActivity>()
        }
        tv_immediate_invitation.onClick {
            CommonUtils.buryCommonEvent(mContext, "InviteVIP_InvitationPage_ShareButton_Click")
            // Only reveals the panel; each share or cancel button below hides it again, while the
            // save button leaves it open.
            share.visibility = View.VISIBLE
        }
        tv_save.onClick {
            CommonUtils.buryCustomEvent(mContext,"InviteVIP_InvitationPage_ShareHungWindows_Click", mapOf("type" to "保存图片"))
            // The finally block clears this loading state whether the save succeeds, returns false
            // or throws.
            showLoading()

            try {
                // Captures cl_share as it is drawn at tap time, so the saved image is whatever the
                // poster, QR and user views currently show.
                val bitmap = BitmapUtils.captureView(cl_share)
                if (BitmapUtils.saveImageToGallery(mContext, bitmap)) {
                    ToastUtils.showShort("保存成功")
                } else {
                    ToastUtils.showShort("保存失败")
                }
            } catch (e: Throwable) {
                // Catching Throwable also covers errors such as running out of memory while
                // building the capture, which are reported with a toast instead of crashing the
                // screen.
                e.printStackTrace()
                ToastUtils.showShort("海报生成失败，请重试。。。")
            }finally {
                showLoadSuccess()
            }
        }
        tv_wx.onClick {
            CommonUtils.buryCustomEvent(mContext,"InviteVIP_InvitationPage_ShareHungWindows_Click", mapOf("type" to "微信分享"))
            // The panel is hidden on every share tap, whether or not the client is installed.
            share.visibility = View.GONE
            if (UMShareAPI.get(mContext).isInstall(mContext as Activity, SHARE_MEDIA.WEIXIN)) {
                val bitmap = BitmapUtils.captureView(cl_share)
                MyUtils.share(this@InviteFriendsActivity, bitmap, SHARE_MEDIA.WEIXIN)
            } else {
                ToastUtils.showShort("没有检测到微信客户端")
            }

        }
        tv_circle.onClick {
            CommonUtils.buryCustomEvent(mContext,"InviteVIP_InvitationPage_ShareHungWindows_Click", mapOf("type" to "朋友圈分享"))
            share.visibility = View.GONE
            // The install check uses WEIXIN because the WEIXIN_CIRCLE target below is shared
            // through that same client.
            if (UMShareAPI.get(mContext).isInstall(mContext as Activity, SHARE_MEDIA.WEIXIN)) {
                val bitmap = BitmapUtils.captureView(cl_share)
                MyUtils.share(this@InviteFriendsActivity, bitmap, SHARE_MEDIA.WEIXIN_CIRCLE)
            } else {
                ToastUtils.showShort("没有检测到微信客户端")
            }

        }
        tv_qq.onClick {
            CommonUtils.buryCustomEvent(mContext,"InviteVIP_InvitationPage_ShareHungWindows_Click", mapOf("type" to "qq分享"))
            share.visibility = View.GONE
            if (UMShareAPI.get(mContext).isInstall(mContext as Activity, SHARE_MEDIA.QQ)) {
                val bitmap = BitmapUtils.captureView(cl_share)
                MyUtils.share(this@InviteFriendsActivity, bitmap, SHARE_MEDIA.QQ)

            } else {
                ToastUtils.showShort("没有检测到QQ客户端")
            }

        }
        tv_z.onClick {
            CommonUtils.buryCustomEvent(mContext,"InviteVIP_InvitationPage_ShareHungWindows_Click", mapOf("type" to "空间分享"))
            share.visibility = View.GONE
            // Likewise, QZONE sharing is gated on the QQ client being installed.
            if (UMShareAPI.get(mContext).isInstall(mContext as Activity, SHARE_MEDIA.QQ)) {
                val bitmap = BitmapUtils.captureView(cl_share)
                MyUtils.share(this@InviteFriendsActivity, bitmap, SHARE_MEDIA.QZONE)
            } else {
                ToastUtils.showShort("没有检测到QQ客户端")
            }

        }
        // Cancel only hides the panel; nothing is captured or shared.
        btn_share_cancel.onClick {
            CommonUtils.buryCustomEvent(mContext,"InviteVIP_InvitationPage_ShareHungWindows_Click", mapOf("type" to "分享取消"))
            share.visibility = View.GONE
        }



    }

    override fun layoutResID(): Int = R.layout.activity_invite_friends
    override fun showInvitePoster(posterUrl: InviteUrl) {
        Glide.with(mContext).load(posterUrl.inviteIcon).into(iv_poster)
        // QR code pointing at the invite page, tagged with the current user as inviter
        mCodeBitmap = ZXingUtils.createQRImageWithWhiteBg(posterUrl.inviteUrl + "?fromUserId=${
        SPUtils.getUserInfo().tutuNumber
        }", DisplayUtils.dp2px(mContext, 100F), DisplayUtils.dp2px(mContext, 100F))
        // The QR code encodes inviteUrl with the user's tutuNumber appended, so an inviteUrl of
        // ".../invite" and a tutuNumber of 123 give ".../invite?fromUserId=123". It is drawn as a
        // 100dp square, which is 300 px at a density of 3.
        iv_personal_code.setImageBitmap(mCodeBitmap)
        iv_personal_code.visibility = View.VISIBLE
        iv_poster.visibility = View.VISIBLE
        // This is set last, so the panel can only be opened once both images have been assigned.
        tv_immediate_invitation.isEnabled = true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to UMShareAPI so that share flows returning from the other app can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        Log.e("onActivityResult", "${requestCode}\n${resultCode}\n$data")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs only when a bitmap was created; recycle frees its pixel memory, and clearing the
        // field prevents a second recycle.
        mCodeBitmap?.run {
            recycle()
            mCodeBitmap = null
        }
    }


}

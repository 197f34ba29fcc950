/*
 * Builds and shows a full-screen promotion dialog with the user's nickname, avatar and a QR code
 * that points to the H5 page, carrying the user's tutuNumber as the promotion parameter. The
 * singleton keeps one AlertDialog in its field. show returns early while that dialog is still
 * visible; otherwise it inflates a fresh view and replaces the dialog. Every action button
 * dismisses the dialog. The save and share actions snapshot the imageLayout frame to a bitmap, so
 * the picture is whatever that frame draws at tap time.
 */
package com.sylario.tutuenglish.dialog

import android.app.Activity
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.Glide
import com.sylario.common_library.utils.BitmapUtils
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.common_library.utils.ZXingUtils
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.util.MyUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import org.jetbrains.anko.sdk27.coroutines.onClick

object PromotionDialog {
  /**
   * The click handlers reach the dialog through this field, so it must be assigned before any tap;
   * that holds because the listeners can only fire after the dialog is shown.
   */
  var  dialog : AlertDialog? = null
    fun show(activity: Activity) {
        // A second call while the previous dialog is visible does nothing. A dismissed or
        // never-created dialog falls through and is rebuilt.
        if(dialog != null){
            if(dialog!!.isShowing){
                return
            }
        }

        var builder = AlertDialog.Builder(activity,R.style.load)
        var view = activity.layoutInflater.inflate(R.layout.dialog_promotion,null,false)
        var tv = view.findViewById<TextView>(R.id.tv)
        tv.text = SPUtils.getUserInfo().nickName
        // Glide loads the avatar asynchronously and shows the launcher icon if loading fails,
        // cropped to a circle either way.
        var iv = Glide.with(view).load(SPUtils.getUserInfo().icon).error(R.mipmap.ic_launcher_round).circleCrop().into(view.findViewById(R.id.icon))
        var image2 = view.findViewById<ImageView>(R.id.image2)
         // The QR bitmap is square, with 110 dp converted to pixels for both width and height.
         var bitmap = ZXingUtils.createQRImageWithWhiteBg("${Config.h5_URL}?promotion=${SPUtils.getUserInfo().tutuNumber}",
             DisplayUtils.dp2px(activity,110f),DisplayUtils.dp2px(activity,110f))
        image2.setImageBitmap(bitmap)
        var cancelBtn = view.findViewById<Button>(R.id.btn_share_cancel)
        cancelBtn.onClick {
            dialog!!.dismiss()
        }

        var saveTV = view.findViewById<TextView>(R.id.tv_save)
        saveTV.onClick {
            // The toast reports the boolean result of the gallery save, and the dialog closes
            // afterwards in both cases.
            if(BitmapUtils.saveImageToGallery(activity,BitmapUtils.captureView(view.findViewById<FrameLayout>(R.id.imageLayout)))){
                ToastUtils.showShort("保存成功")
            }else{
                ToastUtils.showShort("保存失败")
            }
            dialog!!.dismiss()
        }

        var shareWXTV = view.findViewById<TextView>(R.id.tv_wx)
        shareWXTV.onClick {
            // The dialog closes before the client check, so a missing WeChat app leaves only the
            // toast on screen.
            dialog!!.dismiss()
            if(UMShareAPI.get(activity).isInstall(activity,SHARE_MEDIA.WEIXIN)){
                MyUtils.share(activity,BitmapUtils.captureView(view.findViewById<FrameLayout>(R.id.imageLayout)), SHARE_MEDIA.WEIXIN)
            }else{
                ToastUtils.showShort("没有检测到微信客户端")
            }
        }

        var shareWXFriendTV = view.findViewById<TextView>(R.id.tv_circle)
        shareWXFriendTV.onClick {
            dialog!!.dismiss()
            if(UMShareAPI.get(activity).isInstall(activity,SHARE_MEDIA.WEIXIN)){
                MyUtils.share(activity,BitmapUtils.captureView(view.findViewById<FrameLayout>(R.id.imageLayout)), SHARE_MEDIA.WEIXIN_CIRCLE)
            }else{
                ToastUtils.showShort("没有检测到微信客户端")
            }
        }

        var shareQQ = view.findViewById<TextView>(R.id.tv_qq)
        shareQQ.onClick {
            dialog!!.dismiss()
            if(UMShareAPI.get(activity).isInstall(activity,SHARE_MEDIA.QQ)){
                MyUtils.share(activity,BitmapUtils.captureView(view.findViewById<FrameLayout>(R.id.imageLayout)), SHARE_MEDIA.QQ)
            }else{
                ToastUtils.showShort("没有检测到QQ客户端")
            }
        }

        var shareZ = view.findViewById<TextView>(R.id.tv_z)
        shareZ.onClick {
            dialog!!.dismiss()
            // Qzone sharing is gated on the QQ client being installed, the same check as the QQ
            // option.
            if(UMShareAPI.get(activity).isInstall(activity,SHARE_MEDIA.QQ)){
                MyUtils.share(activity,BitmapUtils.captureView(view.findViewById<FrameLayout>(R.id.imageLayout)), SHARE_MEDIA.QZONE)
            }else{
                ToastUtils.showShort("没有检测到QQ客户端")
            }
        }
        dialog = builder.setView(view).create()
        dialog!!.show()
        var wl: WindowManager.LayoutParams? = dialog!!.window?.attributes
        // -1 equals MATCH_PARENT, so the dialog window fills the screen in both directions.
        wl?.width = -1
        wl?.height = -1
        dialog!!.window?.attributes = wl
    }
}

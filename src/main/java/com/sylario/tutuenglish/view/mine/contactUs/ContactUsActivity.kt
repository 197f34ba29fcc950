/*
 * Contact screen: the user can save a bundled QR code image to the gallery, copy a fixed contact
 * id to the clipboard and then open the weixin app, or go to the feedback screen. Setup runs
 * through the BaseActivity hooks layoutResID, initView, initData and initListener. The only state
 * kept across taps is the copy dialog, held in factory.
 */
package com.sylario.tutuenglish.view.mine.contactUs

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.sylario.common_library.utils.BitmapUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.util.SystemUtil
import com.sylario.tutuenglish.view.mine.feedback.FeedBackActivity
import com.sylario.tutuenglish.widgets.TitleBar
import com.githang.statusbar.StatusBarCompat
import com.melririx.dialog_factory.DialogFactory

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class ContactUsActivity : BaseActivity<ContactUsContract.View, ContactUsPresenter>(), ContactUsContract.View {

    override var mPresenter: ContactUsPresenter = ContactUsPresenter()
    /**
     * Null until the first copy tap, which builds the dialog; later taps reuse it, so the dialog
     * and its listeners are created once.
     */
    var factory :DialogFactory?=null;

    override fun layoutResID(): Int {
        return R.layout.activity_contact_us
    }

    override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
    }

    override fun initData() {
        // A missing extra defaults to 1, the normal contact page; only 2 switches to the
        // purchase-consultation title and hides feedback.
        val type = intent.getIntExtra("type", 1)
        if(type==2){//购课服务
            findViewById<TitleBar>(R.id.title_bar).centerTv.text = "购课咨询"
            findViewById<TextView>(R.id.feedback).visibility = View.GONE
        }
    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.title_bar).leftTv.onClick {
            finish()
        }
        findViewById<TextView>(R.id.tv_save).onClick {
            // The QR image is decoded again on every tap; the boolean from saveImageToGallery
            // picks the success or failure toast.
            val mBitmap = BitmapFactory.decodeResource(resources, R.mipmap.qrcode)
            if (BitmapUtils.saveImageToGallery(mContext, mBitmap)) {
                ToastUtils.showShort("保存成功")
            } else {
                ToastUtils.showShort("保存失败")
            }
        }
        findViewById<TextView>(R.id.tv_copy).onClick {
            SystemUtil.copyText(mContext, "example_wechat")
            if(factory==null){
                val contentView = LayoutInflater.from(mContext!!).inflate(R.layout.layout_dialog_copy_wx, null)
                contentView.findViewById<View>(R.id.rtv_cancel).onClick {
                    // factory is already assigned here, because these listeners can only fire once
                    // the dialog has been created and shown.
                    factory!!.dismiss()
                }
                contentView.findViewById<View>(R.id.rtv_open).onClick {
                    val intent = Intent("android.intent.action.VIEW")
                    val uri = Uri.parse("weixin://")
                    intent.data = uri
                    mContext!!.startActivity(intent)
                    factory!!.dismiss()
                }
                factory= DialogFactory.Builder(mContext!!).setContentView(contentView)
                        .setLayoutParams(270, 120)
                        .create()
                factory!!.show()
            }else{
                factory!!.show()
            }

        }
        findViewById<TextView>(R.id.feedback).onClick {
            startActivity<FeedBackActivity>()
        }
    }
}

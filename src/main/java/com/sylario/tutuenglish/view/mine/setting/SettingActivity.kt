/*
 * Settings screen that shows the installed version tagged by the active backend base URL and the
 * current cache size, and sends each settings row to an activity, a confirmation dialog or a
 * presenter call. The base class drives it through layoutResID, initView and initListener. The
 * presenter answers version checks and account cancellation through the View callbacks below.
 * Logout and successful cancellation share the same teardown: remove QQ and WEIXIN authorization,
 * then call CommonUtils.logout. The cache label is recomputed after clearing so it matches what is
 * left.
 */
package com.sylario.tutuenglish.view.mine.setting

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.mine.VersionResp
import com.sylario.tutuenglish.data.mine.VersionUpdateReq
import com.sylario.tutuenglish.util.VersionUpdateUtil
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.cache.DataCleanManager
import com.sylario.tutuenglish.view.course.h5.H5Activity
import com.sylario.tutuenglish.view.mine.aboutUs.AboutUsActivity
import com.githang.statusbar.StatusBarCompat
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_setting.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivity<SettingContract.View, SettingPresenter>(), SettingContract.View {
     /**
      * Created with the activity; every network action on this screen goes through it.
      */
     override var mPresenter = SettingPresenter()

     override fun layoutResID(): Int {
          return R.layout.activity_setting
    }

     override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
        initVersion()
        initCache()
    }

     private fun initVersion() {
        val packages = AppUtils.getAppInfo(packageName)
        // The `!!` throws if AppUtils returns no info for the app's own package.
        val versionName = packages!!.versionName
        // Example: versionName "1.2.0" with BASE_URL equal to productBaseUrl gives "V-1.2.0-正式版",
        // and a URL matching none of the three gives "V-1.2.0". If two config URLs were equal, the
        // first matching branch would win.
        si_check_version.setRightText("V-" + versionName+
        when {
            Config.BASE_URL == Config.productBaseUrl -> "-正式版"
            Config.BASE_URL == Config.previewBaseUrl -> "-预发版"
            Config.BASE_URL == Config.testBaseUrl-> "-测试版"
            else -> ""
        })
    }

    private fun checkVersion() {
        // Sends the installed version name; the answer arrives in showCheckVersionSuccess or
        // showCheckVersionFailure.
        val versionUpdateReq = VersionUpdateReq(AppUtils.getAppVersionName())
        mPresenter.checkVersion(versionUpdateReq)
    }
    private fun initCache() {
        // If computing the size fails, the error is logged and the label keeps its layout text.
        try {
            si_clear_cache.rightText.text = DataCleanManager.getTotalCacheSize(mContext)
        } catch (e: Exception) {
            e.printStackTrace()
            log(e.toString())
        }
    }

     override fun initData() {

    }

     override fun initListener() {
         tb.leftTv.onClick {
             finish()
         }
         si_about_us.onClick {
             startActivity<AboutUsActivity>()
         }
        si_use_protocol.onClick {
            startActivity<H5Activity>("url" to "https://act.app.example/aggrement/")//使用协议

        }
        si_use_privacy.onClick {
            startActivity<H5Activity>("url" to "http://act.app.example/act/#/privacyPolicy/")//隐私政策

        }
        si_child_privacy.onClick {
            startActivity<H5Activity>("url" to "https://act.app.example/act/#/childPrivacyPolicy/")//儿童隐私政策

        }
        si_check_version.onClick {
            checkVersion()
        }
        si_clear_cache.onClick {
            clearCache()
        }
        btn_logout.onClick {
            logout()
        }
        si_account_cancellation.onClick {
            // Uses the androidx dialog with the BDAlertDialog style, unlike the Anko alerts below.
            // The presenter is called only after the user confirms.
            androidx.appcompat.app.AlertDialog.Builder(this@SettingActivity, R.style.BDAlertDialog).run {
                setMessage(R.string.mine_cancellation_label)
                setPositiveButton("确定") { dialog, _ ->
                    dialog?.dismiss()
                    mPresenter.accountCancellation()
                }
                setNegativeButton("点错了") { dialog, _ ->
                    dialog?.dismiss()
                }
                show()
            }
        }
    }

     override fun showCheckVersionSuccess(versionResp: VersionResp) {
        // VersionUpdateUtil decides what to do with the response.
        VersionUpdateUtil.updateVersion(mContext, versionResp)
    }
     override fun showCheckVersionFailure(tips: String?) {
        ToastUtils.showShort(tips)
    }
    private fun clearCache() {
        val dialog = alert("是否要应用缓存？", "清除缓存") {
            positiveButton("清除") {
                // Clears first, then rereads the size so the label shows what remains.
                DataCleanManager.clearAllCache(mContext)
                try {
                    si_clear_cache.rightText.text = DataCleanManager.getTotalCacheSize(mContext)
                } catch (e: Exception) {
                    e.printStackTrace()
                    log(e.toString())
                }
            }
            negativeButton("取消") {}
        }.build() as AlertDialog
        dialog.show()
        setDialogWidth(dialog)
    }

    private fun logout() {
        val dialog = alert("是否退出登录？", "提示") {
            positiveButton("确定") { //这里进行退出操作
                // Both third-party authorizations are removed before the local session is cleared.
                UMShareAPI.get(this@SettingActivity.context).deleteOauth(this@SettingActivity, SHARE_MEDIA.QQ, null)
                UMShareAPI.get(this@SettingActivity.context).deleteOauth(this@SettingActivity, SHARE_MEDIA.WEIXIN, null)
                CommonUtils.logout(mContext)
            }
            negativeButton("取消") { }
        }.build() as AlertDialog
        dialog.show()
        setDialogWidth(dialog)

    }
    /**
     * Repeats the logout teardown once the server has confirmed cancellation.
     */
    override fun accountCancellationSuccess() {
        val umShareAPI = UMShareAPI.get(context)
        umShareAPI.deleteOauth(this, SHARE_MEDIA.QQ, null)
        UMShareAPI.get(context).deleteOauth(this, SHARE_MEDIA.WEIXIN, null)
        CommonUtils.logout(mContext)
    }

     /**
      * On failure the screen stays as it is and no message is shown.
      */
     override fun accountCancellationFail() {

     }

 }

/*
 * Shows the splash screen, gets the privacy agreement and the phone-state permission, runs startup
 * work, then opens the login or main screen. initData either calls next() at once or first shows
 * the protocol dialog; agreeing there leads to the permission request, and every outcome of that
 * request calls next(). next() starts analytics, records a timestamp, starts the one-tap login
 * pre-check, then asks the presenter for the login picture; its callback waits 1000 ms and calls
 * toNext. mAlertDialog is shared between showProtocolDialog and its click handlers, so it must be
 * assigned before any click can happen.
 */
package com.sylario.tutuenglish.view.mine.splash

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.os.Handler
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.PreLoginListener

import com.blankj.utilcode.util.ObjectUtils
import com.sylario.common_library.utils.PermissionUtils
import com.sylario.tutuenglish.Constants
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.TuTuApplication
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.view.course.h5.H5Activity
import com.sylario.tutuenglish.view.main.MainActivity
import com.sylario.tutuenglish.view.mine.login.LoginActivity
import com.umeng.commonsdk.UMConfigure

import me.jessyan.autosize.internal.CancelAdapt

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class SplashActivity : BaseActivity<SplashContract.View, SplashPresenter>(),SplashContract.View, CancelAdapt {
    override fun initListener() {

    }

    override fun layoutResID()= R.layout.activity_splash

    override var mPresenter: SplashPresenter =SplashPresenter()
    override var showPlay: Boolean = false
    /**
     * Used both for the check in initData and for the request, so anything added here is checked
     * and requested together.
     */
    val permissions = arrayOf(
                              Manifest.permission.READ_PHONE_STATE
    )
    override fun onResume() {
        super.onResume()

        // The shared density is written only while it still holds -1, so the first resumed screen
        // sets it and later resumes leave it alone.
        if (TuTuApplication.density == -1f) {
            TuTuApplication.density = resources.displayMetrics.density
        }

    }
    /**
     * Reads the status bar and navigation bar heights through the platform's dimension identifiers
     * and only logs them; nothing is stored.
     */
    override fun initView() {
        val resources: Resources = this.resources
        val statusBarHeightIdentifier: Int = resources
                .getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight: Int = resources.getDimensionPixelSize(statusBarHeightIdentifier)
        Log.e("status bar>>>", "height:" + statusBarHeight)

        val navigationBarHeightIdentifier: Int = resources
                .getIdentifier("navigation_bar_height", "dimen", "android")
        val navigationBarHeight: Int = resources
                .getDimensionPixelSize(navigationBarHeightIdentifier)
        Log.e("navigation bar>>>", "height:" + navigationBarHeight)

    }

    override fun initData() {
        // A splash instance brought to the front finishes at once, so the dialog, the permission
        // request and the routing are not run again.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT !== 0) {
            finish()
            return
        }
        // checkMorePermissions returns the permissions not yet granted; if none are missing,
        // next() runs without showing the protocol dialog.
        if(!PermissionUtils.checkMorePermissions(this,permissions).isEmpty()) {
            showProtocolDialog{
                // All three callback outcomes call next(), so startup goes on whether the
                // permission is granted or refused.
                PermissionUtils.checkAndRequestMorePermissions(
                    mContext,
                    permissions, 8101,
                    object : PermissionUtils.PermissionCheckCallBack {
                        override fun onHasPermission() {
                            next()
                        }

                        override fun onUserHasAlreadyTurnedDown(vararg permission: String?) {
                            next()
                        }

                        override fun onUserHasAlreadyTurnedDownAndDontAsk(vararg permission: String?) {
                            next()
                        }
                    })
            }
        }else{
            next()
        }
    }

    private fun initUm() {

        // Analytics is started only when the phone-state permission is granted; otherwise it is
        // not started on this launch.
        if(PermissionUtils.checkPermission(this, Manifest.permission.READ_PHONE_STATE)){
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "UMENG_PUSH_SECRET_PLACEHOLDER")
        }
    }

    fun next(){
        initUm()
        SPUtils.setLastPermissionAlterTime()
        checkJGLoginState()
        mPresenter?.getLoginPicture{
            // Handler() binds to the current thread's looper, and toNext runs 1000 ms after the
            // picture callback fires.
            Handler().postDelayed({
                toNext()
            },1000)
        }
    }

    /**
     * 隐私条款
     */
    private fun showProtocolDialog(callback: () -> Unit) {
        mAlertDialog = AlertDialog.Builder(mContext,R.style.dialog).apply {
            val view = layoutInflater.inflate(R.layout.dialog_protocol_splash, null)
            view.findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, Constants.protocol_splash, "text/html", "UTF-8", null)
            view.findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
                // Every link tapped in the agreement opens in H5Activity, and returning true keeps
                // the dialog's own WebView from navigating away.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    var url =    request?.url?.toString()
                    if(url!=null){

                        startActivity<H5Activity>("url" to url)

                    }
                    return true
                }
            }
            view.findViewById<TextView>(R.id.agree).onClick {
                mAlertDialog.dismiss()
                // The agreement is saved before the callback, so it is stored even if the
                // permission request is then refused.
                SPUtils.saveIsAgreePrivacyPolicy(true)

                callback.invoke()

            }
            view.findViewById<TextView>(R.id.disagree).onClick {

                mAlertDialog.dismiss()

                // In the follow-up prompt, the positive button shows this same dialog again and
                // the negative button finishes the activity.
                promptAgain({mAlertDialog.show()},{finish()})


            }
            setView(view)
            // With cancelling turned off, the back key and outside taps cannot close the dialog
            // without a choice.
            setCancelable(false)
        }.create()

        // The dialog is not shown on an activity that is already finishing.
        if (!isFinishing) {
            mAlertDialog.show()
        }
    }
    fun promptAgain(onSuccess:()->Unit,onRefused:()->Unit){
        var builder:AlertDialog.Builder=AlertDialog.Builder(this, R.style.BDAlertDialog)
        builder.setTitle("温馨提示")
        builder.setMessage("我们非常重视对您个人信息的保护，承诺严格按照图图英语隐私保护指引保护及处理您的信息，如不同意该协议，很遗憾我们将无法提供服务")
        builder.setPositiveButton("再次查看",
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                        onSuccess.invoke()
                    }
                })
        builder.setNegativeButton("退出应用",
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                        onRefused.invoke()
                    }
                })
        builder.show()
    }
    /**
     * Every branch finishes the splash after starting the next screen. No token opens login. With
     * a token and isMobileBind true, an empty mobile opens login. A null mobile gives null==0,
     * which is false, so it opens main. With isMobileBind false, main opens.
     */
    fun toNext(){
        var user = SPUtils.getUserInfo()
        if (ObjectUtils.isEmpty(SPUtils.getToken() )) {
            //没有登录过就进入登录界面
            startActivity<LoginActivity>()
            finish()
        } else {
            if (user.isMobileBind) {
                if (user.mobile?.length==0) {
                    //没有手机号就进入登录界面
                    startActivity<LoginActivity>()
                    finish()
                } else {
                    //有手机号就进入主页面
                    startActivity<MainActivity>()
                    finish()
                    }


            } else {
                //未绑定手机号直接进入主页面
                startActivity<MainActivity>()
                finish()
            }
        }
    }
    private var JGState = false
    /**
     * 极光一键登录状态检测
     */
    private fun checkJGLoginState() {
        // Starts the pre-check with a 5000 ms timeout; the result arrives later in the listener,
        // separately from the picture load.
        JVerificationInterface.preLogin(
            TuTuApplication.tuTuApplication,
            5000,
            object : PreLoginListener {
                override fun onResult(code: Int, message: String) {
                    // JGState is true only for result code 7000; any other code stores false.
                    JGState = code == 7000
                    SPUtils.setJGSTATE(JGState);
                }

            })
    }

    /**
     * Assigned in showProtocolDialog; the dialog's click lambdas read it, and they only run after
     * that assignment.
     */
    private lateinit var mAlertDialog: AlertDialog
    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including the early finish for a front-brought intent.
        SPUtils.saveIsFirstInstall(false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // next() runs for any request code after any permission result.
        next()
    }
}

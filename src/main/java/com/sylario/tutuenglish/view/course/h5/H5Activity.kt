/*
 * Shows a web page in a WebView and lets that page call into the app through a JavaScript bridge
 * named android. initView reads the start URL from the intent, and every page start compares the
 * new page's scheme, host and port against it. The result is kept in bridgeAllowed, and every
 * bridge method checks it first. When a page on the start origin finishes loading, the stored
 * token is pushed into it by calling fetchToken. The toolbar's back button, the hardware back key
 * and pull-to-refresh all work on the WebView's own history or reload.
 */
package com.sylario.tutuenglish.view.course.h5

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.sylario.common_library.utils.ActivityManager
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.dialog.PromotionDialog
import com.sylario.tutuenglish.util.MyUtils
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.view.practice.bigCustomsPass.BigCustomsPassActivity
import com.sylario.tutuenglish.view.practice.startPractice.StartPracticeActivity
import com.sylario.tutuenglish.view.primarySchool.ChooseBookActivity
import com.githang.statusbar.StatusBarCompat

import kotlinx.android.synthetic.main.activity_h5.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.json.JSONException
import org.json.JSONObject

class H5Activity : BaseActivity<H5Contract.View, H5Presenter>(), H5Contract.View {
    private lateinit var url: String
    @Volatile
    private var bridgeAllowed = false
    override var mPresenter: H5Presenter = H5Presenter()
    override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
        MyUtils.showLoad(mContext)
        // Must be set before any page loads, because isStartOrigin parses it in page-start and
        // progress callbacks.
        url = intent.getStringExtra("url")
        swipe_refresh.setHeaderMaxDragRate(1.3f)
        initWebView()
    }

    override fun initData() {
        web_view.loadUrl(url)
    }

    override fun initListener() {
        tb.leftTv.onClick {
            if (web_view.canGoBack()) {
                web_view.goBack()
            } else {
                finish()
            }
        }
        swipe_refresh.setOnRefreshListener {
            web_view.reload()
        }
    }
    private val web_view_client: WebViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Recomputed for every page, so navigating away from the start origin revokes the
            // bridge until a page on that origin starts again.
            bridgeAllowed = isStartOrigin(url)
            super.onPageStarted(view, url, favicon)
        }
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            Log.e("weburl", request!!.url.toString())
            return super.shouldInterceptRequest(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            var flag = false
            log(url)
            // Non-web schemes go to an ACTION_VIEW intent. If no app handles it, the exception is
            // only logged, and returning true keeps the WebView from loading that URL itself.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                //如果url为自定义协议，启动其他应用
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(intent)
                } catch (e: Exception) {
                    log(e.toString())
                }
                flag = true

            } else {//如果url是http或者https为url，webView自己加载
                view.loadUrl(url);
            }
            return flag;
        }
    }

    private fun initWebView() {
        // Exposes this activity's @JavascriptInterface methods to page scripts as the android
        // object.
        web_view.addJavascriptInterface(this, "android")
        web_view.webChromeClient = webChromeClient//设置系统事件辅助类
        web_view.webViewClient = web_view_client
        val webSettings = web_view!!.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true //设置适应Html5 的一些方法
        webSettings.databaseEnabled = true
        webSettings.loadsImagesAutomatically = true
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.setAppCacheEnabled(true)
        val appCachePath = cacheDir.absolutePath
        webSettings.setAppCachePath(appCachePath)
        webSettings.savePassword = false
        webSettings.setSupportZoom(true)
        webSettings.useWideViewPort = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.loadWithOverviewMode = true
        webSettings.userAgentString = ""
        webSettings.allowFileAccess = true
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        //仅允许兼容模式下的http和https混合内容
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }

    private val webChromeClient: WebChromeClient = object : WebChromeClient() {


        override fun onJsAlert(web_view: WebView, url: String, message: String, result: JsResult): Boolean {
            // Confirming and returning true dismisses every JS alert without showing a dialog, so
            // page scripts blocked on alert continue at once.
            result.confirm()
            return true
        }


        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title);
            tb.centerTv.setText(title)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Finishing the load ends both the pull-to-refresh header and the loading overlay
            // shown in initView.
            if (newProgress == 100) {
                swipe_refresh.finishRefresh()
                MyUtils.hideLoad()
                // The token is injected only into pages on the start origin; a page on the same
                // host but another port or scheme gets nothing.
                if (isStartOrigin(view.url)) {
                    view.loadUrl("javascript:fetchToken('" + SPUtils.getToken() + "')")
                }
            }
        }
    }


    /**
     * Scheme and host are compared ignoring case, and ports are compared exactly as parsed. An
     * omitted port (-1) therefore does not match an explicit default port, and a start URL without
     * a host never matches.
     */
    private fun isStartOrigin(pageUrl: String?): Boolean {
        if (pageUrl == null) return false
        val start = Uri.parse(url)
        val page = Uri.parse(pageUrl)
        val startHost: String? = start.host
        return startHost != null && startHost.equals(page.host, ignoreCase = true) &&
                start.scheme.equals(page.scheme, ignoreCase = true) && start.port == page.port
    }

    @JavascriptInterface
    fun startLearning(str: String) {
        if (!bridgeAllowed) return
        CommonUtils.bannerGoTO(str, mContext)
        // Closes the web page once the value has been handed to bannerGoTO.
        finish()

    }
    @JavascriptInterface
    fun promotionShare() {
        if (!bridgeAllowed) return
        // Bridge calls arrive off the UI thread, so the dialog is shown through runOnUiThread.
        runOnUiThread {
            PromotionDialog.show(this)
        }
    }


    @JavascriptInterface
    @Throws(JSONException::class)
    fun webLink(str: String) {
        if (!bridgeAllowed) return
        // Expects JSON with a string field link; malformed text or a missing field throws
        // JSONException before anything opens.
        val obj = JSONObject(str)
        val link: String = obj.getString("link")
        CommonUtils.bannerGoTO(link, mContext)
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun goPart(data: String) {
        if (!bridgeAllowed) return
        // Expects the fields partId, rateScale and hasLevel; hasLevel is read only when partId is
        // nonzero.
        val dataObj = JSONObject(data)
        val partId = dataObj.getInt("partId")
        val rateScale = dataObj.getInt("rateScale")
        // A partId of 0 opens nothing, but the page still closes below.
        if (partId != 0) {
            if (dataObj.getBoolean("hasLevel")) {
                startActivity<BigCustomsPassActivity>("practiceId" to partId.toString(), "rateScale" to rateScale.toString())
            } else {
                // Without levels, any open BigCustomsPassActivity is closed before the practice
                // screen starts, so the two screens are not stacked.
                ActivityManager.closeActivity(BigCustomsPassActivity::class.java)
                startActivity<StartPracticeActivity>("practiceId" to partId.toString(), "rateScale" to rateScale.toString())
            }

        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the WebView's resources once the activity itself is torn down.
        web_view.destroy()
    }

    override fun onBackPressed() {
        // Mirrors the toolbar's back button: it steps back through page history and leaves the
        // activity only when there is none.
        if (web_view.canGoBack()) {
            web_view.goBack()
        } else {
            super.onBackPressed()
        }
    }

    @JavascriptInterface
    fun selectMaterial(){
        if (!bridgeAllowed) return
        // Opens textbook selection without closing this page.
        startActivity<ChooseBookActivity>()
    }
    override fun layoutResID(): Int = R.layout.activity_h5
}

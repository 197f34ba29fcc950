/*
 * Shows an FAQ web page in a WebView with pull-to-refresh and lets that page open the feedback
 * screen through a JavaScript bridge named "android". initView shows the loader, then initData
 * configures the WebView and loads the page. Each page start shows the loader again and records
 * whether its URL begins with Config.BASE_URL, which getFeedBack checks before starting
 * FeedBackActivity. Progress reaching 100 or the page finishing hides the loader. The title bar's
 * back button steps back through web history before closing the screen.
 */
package com.sylario.tutuenglish.view.mine.commonProblem

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.util.MyUtils
import com.sylario.tutuenglish.view.mine.feedback.FeedBackActivity
import com.githang.statusbar.StatusBarCompat
import kotlinx.android.synthetic.main.activity_common_problem.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class CommonProblemActivity : BaseActivity<CommonProblemContract.View, CommonProblemPresenter>(), CommonProblemContract.View {

    override var mPresenter: CommonProblemPresenter = CommonProblemPresenter()

    override fun layoutResID(): Int {
        return R.layout.activity_common_problem
    }

    override fun initView() {
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE)
        // The loader stays up until onProgressChanged reaches 100 or onPageFinished hides it.
        MyUtils.showLoad(mContext)
        swipe_refresh.setHeaderMaxDragRate(1.3f)
    }

    override fun initData() {
        // Page scripts can reach this activity as window.android, but they can only call methods
        // marked @JavascriptInterface, which here is only getFeedBack.
        web_view.addJavascriptInterface(this, "android")
        web_view.webChromeClient = webChromeClient
        web_view.webViewClient = web_view_client

        web_view.settings.apply {

            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            this.loadsImagesAutomatically = true
            setCacheMode(WebSettings.LOAD_DEFAULT)
            setAppCacheEnabled(true)
            setAppCachePath(cacheDir.absolutePath)
            savePassword = false
            setSupportZoom(true)
            userAgentString = ""
            allowFileAccess = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        }

        // The FAQ address is Config.BASE_PART_URL with "FAQ" appended.
        web_view.loadUrl("${Config.BASE_PART_URL}FAQ")
    }

    override fun initListener() {
        // Back walks the WebView history first and closes the activity only when there is no
        // earlier page.
        title_bar.leftTv.onClick {
            if (web_view.canGoBack()) {
                web_view.goBack()
            } else {
                finish()
            }
        }

        swipe_refresh.setOnRefreshListener {
            // A reload runs through onPageStarted and onProgressChanged again, and the refresh
            // animation ends when progress reaches 100.
            web_view.reload()
        }
    }


    private val webChromeClient = object : WebChromeClient() {
        override fun onJsAlert(web_view: WebView, url: String, message: String, result: JsResult): Boolean {
            // Each JS alert is confirmed at once with no dialog, and returning true tells the
            // WebView the alert was handled.
            result.confirm()
            return true
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Intermediate progress values are ignored, and onPageFinished may call hideLoad again
            // for the same load.
            if (newProgress == 100) {
                swipe_refresh.finishRefresh()
                MyUtils.hideLoad()
            }
        }
    }

    /**
     * This is written in onPageStarted on the UI thread and read by getFeedBack, which the WebView
     * calls on its own JavaScript bridge thread.
     */
    @Volatile
    private var bridgeAllowed = false

    private val web_view_client = object : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            MyUtils.hideLoad()
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // Only the app's own pages may call the "android" bridge.
            bridgeAllowed = url.startsWith(Config.BASE_URL)
            MyUtils.showLoad(mContext)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Returning true cancels navigation to this exact URL, while every other URL loads in
            // this WebView.
            if ("http://www.google.com/" == url) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed only after the base teardown has run.
        web_view.destroy()
    }


    /**
     * js拿到跳转反馈的接口
     */
    @JavascriptInterface
    fun getFeedBack() {
        // Calls are dropped when the current page did not start with Config.BASE_URL, for example
        // after following an external link.
        if (!bridgeAllowed) return
        startActivity<FeedBackActivity>()
    }
}

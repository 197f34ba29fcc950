/*
 * Shows the study report for a finished practice part as a web page, and lets the user share or
 * copy its link. On a fresh completion, initData sums gold, timings and repeat scores from
 * PracticeUtils answers and uploads them through the presenter. Once showPracticeComplete returns
 * a report id, the report URL is loaded. When opened with a saved learning record, that record's
 * report loads directly instead. The page calls back through the "android" JavaScript bridge to
 * fill the share text, open the share panel or start another practice screen, and each bridge
 * method acts only while bridgeAllowed is set for the current page.
 */
package com.sylario.tutuenglish.view.practice.practiceComplete

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.sylario.common_library.utils.ActivityManager
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.mine.LearnRecordListResp
import com.sylario.tutuenglish.data.mine.UserInfo
import com.sylario.tutuenglish.data.practice.PracticeComplete
import com.sylario.tutuenglish.data.practice.PracticeCompleteReq
import com.sylario.tutuenglish.data.practice.SimpleSpeakingResp
import com.sylario.tutuenglish.database.entity.Answer
import com.sylario.tutuenglish.database.entity.RepeatScore
import com.sylario.tutuenglish.util.MyUtils
import com.sylario.tutuenglish.util.SystemUtil
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.PracticeUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.util.media_player.MyExoPlayer
import com.sylario.tutuenglish.view.practice.bigCustomsPass.BigCustomsPassActivity
import com.sylario.tutuenglish.view.practice.startPractice.StartPracticeActivity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_practice_complete.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.setBackgroundColorResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.json.JSONObject

class PracticeCompleteActivity : BaseActivity<PracticeCompleteContract.View, PracticeCompletePresenter>(), PracticeCompleteContract.View {


    override var mPresenter: PracticeCompletePresenter = PracticeCompletePresenter()
    /**
     * Filled only when no learnRecord is passed, from PracticeUtils.mAnswers.
     */
    private lateinit var answers: ArrayList<Answer>
    /**
     * Null when a learning record was passed; the click and bridge handlers then fall back to
     * learnRecord.partsId.
     */
    private var partId: String? = null
    /**
     * Set from the "data" extra; its presence selects the report-viewing path instead of the
     * upload path.
     */
    private var learnRecord: LearnRecordListResp? = null

    private lateinit var userInfo: UserInfo

    /**
     * mSpeakNum, mStudyDays and mPartName are filled only by posterShare and feed only the share
     * title and text; until then they stay 0, 0 and empty.
     */
    private var mSpeakNum = 0
    private var mStudyDays = 0
    private var mPartName = ""

    override var fullScreen: Boolean = false
    private lateinit var mMediaPlayer: MyExoPlayer
    /**
     * Defaults to true when the extra is absent; gates the completion sound in onProgressChanged.
     */
    private var shouldPlay: Boolean = false

    /**
     * Set only by showPracticeComplete; share reads it only when learnRecord is null.
     */
    private lateinit var mPracticeComplete: PracticeComplete

    override fun layoutResID(): Int = R.layout.activity_practice_complete

    override fun initView() {
        initWebView()
        topLayout.setOnClickListener {
            ic_share.visibility = View.GONE
        }
        tv_save.text = "复制链接"
        // The 40dp square bounds are set by hand because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, uses the bounds exactly as given.
        val d = ContextCompat.getDrawable(tv_save.context, R.drawable.save_link)
        if (d != null) {
            d.setBounds(0, 0, DisplayUtils.dp2px(mContext, 40.0F), DisplayUtils.dp2px(mContext, 40.0F))
            tv_save.setCompoundDrawables(null, d, null, null)
        }
        // The scroll listener needs API 23, so on older devices the toolbar keeps its layout
        // background. Past 50dp of scroll the toolbar gets color_FDAF16, and it turns transparent
        // again when scrolled back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            web_view.setOnScrollChangeListener { _, _, scrollY, _, _ ->
                if (scrollY > DisplayUtils.dp2px(mContext, 50.0F)) {
                    tb.setBackgroundColorResource(R.color.color_FDAF16)
                } else {
                    tb.setBackgroundColorResource(R.color.transparent)
                }
            }
    }


    override fun initData() {
        mMediaPlayer = MyExoPlayer()
        // A null result leaves learnRecord null, which selects the upload path below.
        if (intent.getSerializableExtra("data") != null)
            learnRecord = intent.getSerializableExtra("data") as LearnRecordListResp

        shouldPlay = intent.getBooleanExtra("shouldPlay", true)

        if (learnRecord == null) {
            answers = PracticeUtils.mAnswers
            partId = intent.getStringExtra("partId")
            userInfo = SPUtils.getUserInfo()
            LogUtils.i("答案集合：${GsonUtils.toJson(answers)}")
            // Gold, reading time and listening time are summed over all answers; for example, gold
            // values of 3, 5 and 2 give a goldCount of 10.
            for (answer in answers) {
                goldCount += answer.gold
                for (repeatScore in answer.repeatScores) {
                    // Each score is copied into a new RepeatScore with answer set to null, so the
                    // request list carries only subjectOneId, dialogueId, score and audioUrl.
                    val s = RepeatScore(
                        repeatScore.subjectOneId,
                        repeatScore.dialogueId,
                        repeatScore.score,
                        repeatScore.audioUrl
                    )
                    s.answer = null
                    repeatScores.add(s)
                    LogUtils.i("当前答案：${GsonUtils.toJson(s)}")

                }
                // Only a positive span counts, so an answer whose endTime is not after beginTime
                // adds nothing.
                if ((answer.endTime - answer.beginTime) > 0) {
                    times += answer.endTime - answer.beginTime
                }
                readTime += answer.readTime
                listenTime += answer.listenTime
            }
            //统计此次闯关时间,由毫秒转为分钟，至少一分钟
            times = times / 1000 / 60 + 1
            // Caps the minutes at 60; for example, 150000 ms becomes 150000/1000/60 + 1 = 3, while
            // 4000000 ms gives 67, which is clamped to 60.
            if (times > 60)
                times = 60
            // On this path the "partId" extra must be present, because the !! throws if it is
            // missing.
            val req = PracticeCompleteReq(goldCount, partId!!, times, repeatScores, readTime, listenTime, 1)
            LogUtils.i("上传数据：${GsonUtils.toJson(req)}")
            mPresenter.getPracticeComplete(req)
            // hideUploadDialog is called once the report page reaches full progress in
            // onProgressChanged.
            showUploadDialog("学习数据上传中，请稍后...")
        } else {
            // Viewing an earlier report skips the upload and builds the URL from the record id and
            // the stored user's tutuNumber. type=1 is the on-screen form, while shares and copies
            // use type=2.
            mUrl = Config.BASE_PART_URL + "studyReport?reportId=${learnRecord!!.id}&userId=${SPUtils.getUserInfo().tutuNumber}"
            web_view.loadUrl("$mUrl&type=1")
            showUploadDialog("学习报告生成中...")
        }
    }

    override fun initListener() {
        // Steps back in the page history first and finishes only when there is none, the same as
        // onBackPressed.
        left_tv.onClick {
            if (web_view.canGoBack())
                web_view.goBack()
            else finish()
        }
        btn_share_cancel.onClick {
            ic_share.visibility = View.GONE
        }
        // Copies the type=2 link to the clipboard. Any exception shows a toast, and the finally
        // block always clears the loading state.
        tv_save.onClick {
            showLoading()
            ic_share.visibility = View.GONE
            try {
                SystemUtil.copyText(mContext, "$mUrl&type=2")
                ToastUtils.showShort("保存成功")
                // The second argument identifies the channel: 0 for copy link, 1 for WEIXIN, 2 for
                // WEIXIN_CIRCLE, 3 for QQ and 4 for QZONE.
                mPresenter.recordPunch(partId ?: learnRecord!!.partsId, 0)
            } catch (e: Throwable) {
                e.printStackTrace()
                ToastUtils.showShort("海报生成失败，请重试。。。")
            } finally {
                showLoadSuccess()
            }
        }
        tv_wx.onClick {
            ic_share.visibility = View.GONE
            val umShareAPI = UMShareAPI.get(mContext)
            // recordPunch is sent right after the share is started, without waiting for the share
            // to complete.
            if (umShareAPI.isInstall(mContext as Activity, SHARE_MEDIA.WEIXIN)) {
                share(SHARE_MEDIA.WEIXIN)
                mPresenter.recordPunch(partId ?: learnRecord!!.partsId, 1)
            } else
                ToastUtils.showShort("没有检测到微信客户端")
        }

        tv_circle.onClick {
            ic_share.visibility = View.GONE
            val umShareAPI = UMShareAPI.get(mContext)
            // WEIXIN_CIRCLE is checked against the WEIXIN install, just as QZONE below is checked
            // against QQ.
            if (umShareAPI.isInstall(mContext as Activity, SHARE_MEDIA.WEIXIN)) {
                share(SHARE_MEDIA.WEIXIN_CIRCLE)
                mPresenter.recordPunch(partId ?: learnRecord!!.partsId, 2)
            } else
                ToastUtils.showShort("没有检测到微信客户端")
        }

        tv_qq.onClick {
            ic_share.visibility = View.GONE
            val umShareAPI = UMShareAPI.get(mContext)
            if (umShareAPI.isInstall(mContext as Activity, SHARE_MEDIA.QQ)) {
                share(SHARE_MEDIA.QQ)
                mPresenter.recordPunch(partId ?: learnRecord!!.partsId, 3)
            } else
                ToastUtils.showShort("没有检测到QQ客户端")

        }

        tv_z.onClick {
            ic_share.visibility = View.GONE
            val umShareAPI = UMShareAPI.get(mContext)
            if (umShareAPI.isInstall(mContext as Activity, SHARE_MEDIA.QQ)) {
                share(SHARE_MEDIA.QZONE)
                mPresenter.recordPunch(partId ?: learnRecord!!.partsId, 4)
            } else
                ToastUtils.showShort("没有检测到QQ客户端")
        }

    }

    lateinit var alertDialog: AlertDialog

    /**
     * Retry re-sends a request built from the totals already accumulated in initData, so nothing
     * is summed again; cancel closes both the dialog and the activity. The dialog is not
     * cancelable, so the user must pick one of the two buttons.
     */
    override fun showCompleteError() {
        val builder = AlertDialog.Builder(mContext, R.style.dialog)
        val view = layoutInflater.inflate(R.layout.dialog_recommit, null)
        view.findViewById<View>(R.id.cancel).onClick {
            alertDialog.dismiss()
            finish()
        }
        view.findViewById<View>(R.id.confirm).onClick {
            mPresenter.getPracticeComplete(PracticeCompleteReq(goldCount, partId!!, times, repeatScores, readTime, listenTime, 1))
            alertDialog.dismiss()
            showUploadDialog("正在提交学习作品...")
        }
        builder.setView(view)
        builder.setCancelable(false)
        // alertDialog is assigned here, before either button can be clicked, so the lateinit field
        // is set by the time the handlers read it.
        alertDialog = builder.show()
    }

    var shareSuccessDialog: AlertDialog? = null

    fun showShareSuccess() {
        // Waits one second before building the dialog and does not show it if the activity is
        // finishing by then. Tapping anywhere on its view dismisses it.
        Handler().postDelayed({
            val builder = AlertDialog.Builder(mContext, R.style.dialog)
            val view = layoutInflater.inflate(R.layout.dialog_share_success, null)
            view.onClick {
                shareSuccessDialog?.dismiss()
            }
            builder.setView(view)
            shareSuccessDialog = builder.create()
            if (!isFinishing)
                shareSuccessDialog?.show()
        }, 1000L)
    }

    private lateinit var mUrl: String

    override fun showPracticeComplete(practiceComplete: PracticeComplete) {
        // Posts the plain string "book" on the default EventBus.
        EventBus.getDefault().post("book")
        // The locally kept record for this part and the PracticeUtils state are dropped only here,
        // once the presenter delivers a result.
        PracticeUtils.deleteRecord(partId!!)
        PracticeUtils.clear()
        mPracticeComplete = practiceComplete
        // Same URL shape as the record path in initData, but using the returned reportId.
        mUrl = Config.BASE_PART_URL + "studyReport?reportId=${practiceComplete.reportId}&userId=${SPUtils.getUserInfo().tutuNumber}"
        web_view.loadUrl("$mUrl&type=1")
    }

    private fun share(type: SHARE_MEDIA) {
        val shareUrl = "$mUrl&type=2"
        val title = "孩子在图图英语完成了新作品《${mPartName}》，快来看看吧！"
        // The cover image is the part icon, or the book icon when the part icon is empty. It comes
        // from the upload result or from the passed record, depending on the path.
        val contentUrl = when {
            learnRecord == null -> when {
                mPracticeComplete.icon.isEmpty() -> mPracticeComplete.bookIcon
                else -> mPracticeComplete.icon
            }
            else -> when {
                learnRecord!!.icon.isEmpty() -> learnRecord!!.bookIcon
                else -> learnRecord!!.icon
            }
        }
        val content = "孩子今天开口${mSpeakNum}次，坚持学习了${mStudyDays}天，看图学英语，轻松练听说，一起来试试吧～"
        // A contentUrl that is the literal text "undefined" falls back to the bundled part_error
        // image.
        MyUtils.shareUrl(
            this@PracticeCompleteActivity, shareUrl, title,
            if (contentUrl == "undefined") UMImage(this@PracticeCompleteActivity, R.mipmap.part_error) else UMImage(this@PracticeCompleteActivity, contentUrl), content, type
        )
    }

    /**
     * These totals from initData are kept as fields so the retry in showCompleteError can rebuild
     * the same request. times holds minutes after initData's conversion.
     */
    var times = 0L
    private val repeatScores: MutableList<RepeatScore> = ArrayList()
    var goldCount = 0
    var readTime = 0
    var listenTime = 0


    override fun showResult() {
        btn_share.text = "打卡成功"
        ToastUtils.showShort("打卡成功")
    }

    private fun initWebView() {
        // Registers this activity under the name "android", which exposes every
        // @JavascriptInterface method below to page scripts.
        web_view.addJavascriptInterface(this, "android")
        web_view.webChromeClient = webChromeClient
        web_view.webViewClient = web_view_client
        val settings = web_view.settings
        settings.javaScriptEnabled = true
        settings.loadsImagesAutomatically = true
        settings.setSupportZoom(true)
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.loadWithOverviewMode = true
        settings.allowFileAccess = true//设置可以访问文件
        // The page may load files, but file URLs may not read other files or reach other origins.
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE // 仅兼容模式下允许混合内容
    }

    @Volatile
    private var bridgeAllowed = false

    private val web_view_client = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            // Only the app's own pages may call the "android" bridge.
            bridgeAllowed = url?.startsWith(Config.BASE_URL) == true
            super.onPageStarted(view, url, favicon)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            log(url)
            // Non-http schemes are handed to the system as ACTION_VIEW intents and are always
            // consumed. If no app can open one, the exception is only logged.
            return if (!url.startsWith("http:") && !url.startsWith("https:")) {
                try {
                    Intent(Intent.ACTION_VIEW, Uri.parse(url)).run {
                        startActivity(this)
                    }
                    true
                } catch (e: Exception) {
                    log(e.toString())
                    true
                }
            } else {
                // http and https links are loaded into the same WebView.
                view.loadUrl(url)
                false
            }

        }
    }

    private val webChromeClient = object : WebChromeClient() {
        // Confirms every alert at once without showing a dialog, so page scripts that call alert
        // are not blocked.
        override fun onJsAlert(web_view: WebView, url: String, message: String, result: JsResult): Boolean {
            result.confirm()
            return true
        }

        // The page's title becomes the toolbar title.
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            center_tv.text = title
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // At full progress, the completion sound plays when shouldPlay is true, and any upload
            // or report dialog is hidden.
            if (newProgress == 100) {
                if (shouldPlay)
                    mMediaPlayer.play("rawresource:///${R.raw.completion}")
                hideUploadDialog()
            }
        }
    }

    /**
     * Expects a JSON string with speakNum, studyDays and partName, and getInt and getString throw
     * JSONException on a missing key. The share panel is shown through runOnUiThread because
     * bridge methods do not run on the main thread.
     */
    @JavascriptInterface
    fun posterShare(data: String) {
        if (!bridgeAllowed) return
        val obj = JSONObject(data)
        mSpeakNum = obj.getInt("speakNum")
        mStudyDays = obj.getInt("studyDays")
        mPartName = obj.getString("partName")
        runOnUiThread {
            ic_share.visibility = View.VISIBLE
        }
    }

    @JavascriptInterface
    fun webLink(str: String) {
        if (!bridgeAllowed) return
        CommonUtils.applyWeChatNotify(mContext)
    }

    /**
     * Restarts the same part with the page's rateScale passed as a string, then closes this
     * report.
     */
    @JavascriptInterface
    fun studyAgain(data: String) {
        if (!bridgeAllowed) return
        val rateScale = JSONObject(data).getInt("rateScale")
        startActivity<StartPracticeActivity>(
            "practiceId" to (partId ?: learnRecord!!.partsId),
            "rateScale" to rateScale.toString()
        )
        finish()
    }

    /**
     * Works like studyAgain, but reopens the part through BigCustomsPassActivity.
     */
    @JavascriptInterface
    fun studyAgainForLevel(data: String) {
        if (!bridgeAllowed) return
        val rateScale = JSONObject(data).getInt("rateScale")
        startActivity<BigCustomsPassActivity>(
            "practiceId" to (partId ?: learnRecord!!.partsId),
            "rateScale" to rateScale.toString()
        )
        finish()
    }

    @JavascriptInterface
    fun nextPart(data: String) {
        if (!bridgeAllowed) return
        val obj = JSONObject(data)
        // This local partId shadows the field and names the next part. A value of 0 means there is
        // none, and the activity just finishes.
        val partId = obj.getInt("partId")
        val rateScale = obj.getInt("rateScale")
        if (partId != 0) {
            // hasLevel is read only for a non-zero part, and it picks the destination screen.
            val hasLevel = obj.getBoolean("hasLevel")
            if (hasLevel)
                startActivity<BigCustomsPassActivity>(
                    "practiceId" to partId.toString(),
                    "rateScale" to rateScale.toString()
                )
            else {
                // Any open BigCustomsPassActivity is closed before the plain practice screen
                // starts.
                ActivityManager.closeActivity(BigCustomsPassActivity::class.java)
                startActivity<StartPracticeActivity>(
                    "practiceId" to partId.toString(),
                    "rateScale" to rateScale.toString()
                )
            }
        }
        finish()
    }

    /**
     * Performs the same action as webLink, without taking an argument.
     */
    @JavascriptInterface
    fun applyWeChatNotify() {
        if (!bridgeAllowed) return
        CommonUtils.applyWeChatNotify(mContext)
    }

    override fun onResume() {
        super.onResume()
        showLoadSuccess()
    }

    override fun onStop() {
        super.onStop()
        // Stops the completion sound whenever the activity is no longer visible.
        mMediaPlayer.stop(true)
    }

    override fun onDestroy() {
        // The player, the WebView and the share API are all released before super.onDestroy.
        mMediaPlayer.release()
        web_view.destroy()
        UMShareAPI.get(this).release()
        super.onDestroy()
    }

    /**
     * Required by the View contract; this screen ignores the result.
     */
    override fun showSimpleSpeaking(simpleSpeakingResp: SimpleSpeakingResp) {
    }

    override fun onBackPressed() {
        if (web_view.canGoBack())
            web_view.goBack()
        else finish()
    }


}

/*
 * Drives the login screen, which offers five ways to sign in: a phone number with an SMS code,
 * phone plus password, WeChat or QQ through UMShareAPI, one-tap carrier login through the
 * JVerification SDK, and a device account service bound only on one manufacturer. Every route is
 * gated by the cb_agreement checkbox, either through checkAgreement or through the enabled state
 * that the text watchers give the buttons. Work is handed to LoginPresenter or to helper listeners
 * built with this activity. Those call back into the LoginContract.View methods here, which clear
 * the loading state, open the next screen and usually finish. The loading indicator and the
 * enabled flags of btn_next and btn_complete are shared state: a failure path has to restore them,
 * or the user is left with a disabled button.
 */
package com.sylario.tutuenglish.view.mine.login

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import cn.jiguang.verifysdk.api.JVerificationInterface
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback
import cn.jiguang.verifysdk.api.JVerifyUIConfig

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.common_library.utils.PermissionUtils
import com.sylario.tutuenglish.Constants
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.base.BaseActivity
import com.sylario.tutuenglish.data.mine.SmsSendReq
import com.sylario.tutuenglish.data.mine.UserInfo
import com.sylario.tutuenglish.listener.TextWatcherAdapter
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.sylario.tutuenglish.view.course.h5.H5Activity
import com.sylario.tutuenglish.view.main.MainActivity
import com.sylario.tutuenglish.view.mine.password.PasswordActivity
import com.sylario.tutuenglish.view.mine.setPassword.SetPasswordActivity
import com.sylario.tutuenglish.view.mine.setPhone.SetPhoneActivity
import com.sylario.tutuenglish.view.mine.verificationCode.VerificationCodeActivity
import com.gardebex.bfc.account.auth.client.BfcAccountAuth
import com.gardebex.bfc.account.auth.client.request.AuthorizeRequest
import com.gardebex.bfc.account.auth.client.response.OpenIdResponse
import com.gardebex.bfc.account.auth.client.response.Response
import com.gardebex.bfc.account.auth.client.response.TokenResponse
import com.githang.statusbar.StatusBarCompat
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import kotlinx.android.synthetic.main.activity_login.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Implements LoginContract.View, so the presenter and the helper objects this class builds report
 * results through the show* and sms* overrides below.
 */
class LoginActivity : BaseActivity<LoginContract.View, LoginPresenter>(), LoginContract.View {

    /**
     * The phone last saved under the global "phone" key, used by initData to prefill the
     * quick-login field; it is an empty string when nothing was saved.
     */
    private var mPhone: String? = null
    override var mPresenter: LoginPresenter = LoginPresenter()

    override fun layoutResID(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        // The white status bar is paired with the light-status-bar flag so the icons stay visible
        // on it.
        StatusBarCompat.setStatusBarColor(mContext as Activity, Color.WHITE, true)
        // Glide falls back to R.mipmap.login_img when the stored login image is missing or fails
        // to load.
        Glide.with(this).load(SPUtils.getLoginImg()).error(R.mipmap.login_img).into(img)
        normal.visibility = View.VISIBLE
        setupOnTextChanged()
        // When the saved JVerification flag is on, the one-tap auth page opens as soon as the view
        // is set up, above this screen.
        if (SPUtils.getJGSTATE()){
            iv_login_jg.visibility=View.VISIBLE
            toJGLogin()
        }else{
            iv_login_jg.visibility=View.GONE
        }
        // GARDEBEX devices keep the device-account button and show the other logins with unselected
        // icons. Other devices hide that button and the recommendation.
        if (Build.MANUFACTURER == "GARDEBEX") {
            iv_login_wx.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_wechat_unselect))
            iv_login_jg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_phone_unselect))
            iv_login_qq.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_qq_unselect))
        } else {
            iv_login_bbg.visibility = View.GONE
            recommend.visibility = View.GONE
        }
    }

    override fun initData() {
        CommonUtils.buryCommonEvent(mContext, "Login_Page_Whole_View")
        mPhone = SPUtils.getGlobalString("phone", "")
        et_phone_quick.setText(mPhone)
        // The cursor is moved to the end only when a number was prefilled, so the user can keep
        // typing after it.
        if (!TextUtils.isEmpty(mPhone)) {
            et_phone_quick.setSelection(et_phone_quick.text.length)
        }
        if (StringUtils.isEmpty(et_phone_quick.text.toString().trim()) && cb_agreement.isChecked) {
            btn_next.isEnabled = false
        }
        if (Build.MANUFACTURER == "GARDEBEX") {
            initBBG()
        }
    }

    override fun onDestroy() {
        // bfcAccountAuth is only built on GARDEBEX devices, so it is null elsewhere and the safe call
        // skips unbinding.
        bfcAccountAuth?.unBindService(mContext)
        super.onDestroy()
    }

    override fun initListener() {
        //快速登录
        iv_clear_quick.onClick {
            et_phone_quick.setText("")
        }
        // QuickLoginClickListener is built with this activity and invoked at once with the button,
        // so the SMS flow starts from there.
        btn_next.onClick {
            if (cb_agreement.isChecked) {//已同意会员协议
                QuickLoginClickListener(this@LoginActivity)(btn_next)
            } else {
                ToastUtils.showShort("请阅读并勾选左下方协议")
            }
        }
        tv_agreement1.onClick { startActivity<H5Activity>("url" to "https://legal.example/aggrement/") }
        tv_agreement2.onClick { startActivity<H5Activity>("url" to "https://legal.example/act/#/privacyPolicy/") }
        // Only one of the two panels is visible at a time; the checkbox listener in
        // setupOnTextChanged reads this visibility to decide which button to refresh.
        tv_pwd_login_action.onClick {
            cl_quick_login.visibility = View.GONE
            cl_pwd_login.visibility = View.VISIBLE
        }
        btn_complete.onClick {
            CommonUtils.buryCustomEvent(mContext, "Login_mode_Way_Click", mapOf("type" to "密码"))
            // The button is disabled and loading is shown before validation; every early exit in
            // loginByPwd and the disagree button in showProtocolDialog restore both, and a new
            // exit path must do the same.
            btn_complete.isEnabled = false
            showLoading()
            loginByPwd()
        }
        tv_forget_pwd.onClick {
            startActivity<PasswordActivity>("title" to "忘记密码")
        }
        tv_quick_login_action.onClick {
            cl_quick_login.visibility = View.VISIBLE
            cl_pwd_login.visibility = View.GONE
        }

        //WE CHAT LOGIN 微信登录
        iv_login_wx.onClick {
            if (!checkAgreement()) return@onClick
            CommonUtils.buryCustomEvent(mContext, "Login_mode_Way_Click", mapOf("type" to "微信"))
            // Loading stays on until a result callback such as showLoginByThirdSuccess clears it.
            showLoading()
            wxLogin()
        }
        //QQ LOGIN qq登录
        iv_login_qq.onClick {
            if (!checkAgreement()) return@onClick
            CommonUtils.buryCustomEvent(mContext, "Login_mode_Way_Click", mapOf("type" to "qq"))
            showLoading()
            qqLogin()
        }
        //步步高登录
        iv_login_bbg.onClick {
            if (!checkAgreement()) return@onClick
            CommonUtils.buryCustomEvent(mContext, "Login_mode_Way_Click", mapOf("type" to "步步高"))

            // Unlike the WeChat and QQ branches, this one shows no loading indicator before asking
            // for authorization.
            getBBGAuth()
        }
        //极光登录
        iv_login_jg.onClick {
            if (!checkAgreement()) return@onClick
            CommonUtils.buryCustomEvent(mContext, "Login_mode_Way_Click", mapOf("type" to "极光"))

            // Reopens the same one-tap page that initView opens when the saved flag is set.
            toJGLogin()
        }

    }

    /**
     *  验证是否勾选协议
     */
    private fun checkAgreement(): Boolean {
        // On false the callers return from their click handler before logging the event or
        // starting any login.
        return if (!cb_agreement.isChecked) {
            ToastUtils.showShort("请阅读并勾选下方协议")
            false
        } else {
            true
        }
    }

    var bfcAccountAuth: BfcAccountAuth? = null
    //步步高快应用登录获授权
    private fun getBBGAuth() {
        // This does nothing until initBBG has built bfcAccountAuth, which only happens on GARDEBEX
        // devices. The result arrives through BbgCallBack.
        bfcAccountAuth?.enqueue(mContext, AuthorizeRequest.Builder()
                .setClientId("YOUR_CLIENT_ID")
                .setClientKey("YOUR_CLIENT_KEY")
                .setClientKeyArgument("YOUR_CLIENT_KEY_ARGUMENT")
                .setScope("BASE_USER_INFO")
                .setState("tutuEnglish")
                .build(mContext))
    }

    /**
     * Neither response is assigned in this class; reading one before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tokenResponse: Response<TokenResponse>
    lateinit var openIdResponse: Response<OpenIdResponse>

    fun bindMobile(phone: String) {
        // Builds an SMS request of type 1, the same type that smsSendSuccess passes to
        // VerificationCodeActivity.
        val req = SmsSendReq(phone, 1)
        mPresenter.checkCodeAvailable(req)
    }

    private fun loginByPwd() {
        // The phone is read from et_phone_quick in both login modes; only the password has its own
        // field.
        val phone = et_phone_quick.text.toString().trim()
        val pwd = et_pwd.text.toString().trim()
        // A wrong-format number, such as one with 10 digits, is rejected here, and the loading
        // state and button are restored at once.
        if (!RegexUtils.isMobileSimple(phone)) {
            ToastUtils.showShort("手机号码格式不正确")
            showLoadSuccess()
            btn_complete.isEnabled = true
        } else if (pwd.length < 6 || pwd.length > 20) {
            ToastUtils.showShort("请输入6~20位密码")
            showLoadSuccess()
            btn_complete.isEnabled = true
        } else {
            // Valid input first passes the per-account agreement dialog; LoginByPwdAction is built
            // and invoked only after the user agrees, or right away if this account agreed before.
            showProtocolDialog(phone, {
                LoginByPwdAction(this, phone, pwd)()
            })
        }
    }

    /**
     * Finishing after MainActivity starts takes the login screen off the back stack.
     */
    override fun showLoginByPwdSuccess() {
        hideSoftKeyboard()
        showLoadSuccess()
        ToastUtils.showShort("登录成功")
        startActivity<MainActivity>()
        finish()
    }

    override fun smsSendSuccess(phone: String) {
        showLoadSuccess()
        // Re-enables btn_next so the user can request a code again after coming back from the code
        // screen.
        btn_next.isEnabled = true
        startActivity<VerificationCodeActivity>("mobile" to phone, "type" to 1)
    }

    override fun smsSendError(message: String?) {
        showLoadSuccess()
        // A null message skips both the toast and the re-enabling, so btn_next keeps whatever
        // state it had.
        message?.let {
            toast(it)
            btn_next.isEnabled = true
        }
    }

    override fun showLoginByThirdSuccess(thirdType: Int) {
        val userInfo=SPUtils.getUserInfo()
        // If the account is bound but has no stored mobile, the user is sent to SetPhoneActivity
        // with skipping turned off. A bound account with a number, or an unbound account, goes
        // straight to MainActivity.
        if (userInfo.isMobileBind){//已绑定手机号
            if (userInfo.mobile.isEmpty()){
                startActivity<SetPhoneActivity>("isShowSkip" to false)
            }else{
                startActivity<MainActivity>()
            }
        }else{
            startActivity<MainActivity>()
        }
        showLoadSuccess()
        finish()
    }

    /**
     * 监听输入框变化
     */
    @SuppressLint("SetTextI18n")
    private fun setupOnTextChanged() {
        et_phone_quick.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                // btn_next needs exactly 11 trimmed characters and a checked agreement.
                // btn_complete also needs a non-empty password. An 11-digit number with the box
                // checked enables btn_next, and 10 digits disables it.
                val text = s.toString().trim()
                if (text.isEmpty()) {
                    iv_clear_quick.visibility = View.GONE//清空图标
                } else {
                    iv_clear_quick.visibility = View.VISIBLE
                }
                btn_next.isEnabled = text.length == 11 && cb_agreement.isChecked
                btn_complete.isEnabled = text.length == 11 && !TextUtils.isEmpty(et_pwd.text) && cb_agreement.isChecked
            }
        })
        et_pwd.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                val text = s.toString().trim()
                // In this check the phone field only has to be non-empty (untrimmed), with no
                // length check.
                btn_complete.isEnabled = !TextUtils.isEmpty(text) && !TextUtils.isEmpty(et_phone_quick.text) && cb_agreement.isChecked
            }
        })
        // Only the button of the visible panel is refreshed; the hidden panel's button keeps its
        // state until one of its fields changes.
        cb_agreement.setOnCheckedChangeListener { _, isChecked ->
            if (cl_quick_login.visibility == View.VISIBLE) {
                btn_next.isEnabled = et_phone_quick.text.toString().length == 11 && isChecked
            }
            if (cl_pwd_login.visibility == View.VISIBLE) {
                btn_complete.isEnabled = et_phone_quick.text.toString().length == 11 && !TextUtils.isEmpty(et_pwd.text) && isChecked
            }
        }
    }

    //微信、qq登录回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding the result to UMShareAPI lets it finish the WeChat and QQ authorization that
        // authorization() starts.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * QQ 登录
     */
    private fun qqLogin() {
        checkBeforeauthorization(SHARE_MEDIA.QQ)
    }

    /**
     * 微信登录
     */
    private fun wxLogin() {
        checkBeforeauthorization(SHARE_MEDIA.WEIXIN)
    }

    private fun checkBeforeauthorization(share_media: SHARE_MEDIA) {
        // The permission dialog appears only when Umeng is not yet initialized and the permission
        // check returns a non-empty result; otherwise authorization runs directly.
        if (!UMConfigure.isInit && !PermissionUtils.checkMorePermissions(this, permissions).isEmpty()) {//检查申请权限
            showPermissionProtocolDialog {
                authorization(share_media)
            }
        } else {
            authorization(share_media)
        }
    }

    fun authorization(share_media: SHARE_MEDIA) {
        val umShareAPI = UMShareAPI.get(this)
        // AuthorizationListener receives the platform's user info for this activity once
        // UMShareAPI completes, through onActivityResult above.
        umShareAPI.getPlatformInfo(this, share_media, AuthorizationListener(this))
    }

    /**
     * 权限申请弹窗
     */
    lateinit var mPermissionAlertDialog: AlertDialog
    /**
     * Checked in checkBeforeauthorization; this set decides whether the permission protocol dialog
     * is needed.
     */
    val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE)
    /**
     * The HTML that showProtocolDialog shows. Its links are not followed inside the WebView: the
     * dialog's WebViewClient opens them in H5Activity.
     */
    private val protocol = "<html>" +
            "<head>" +
            "<style type=\"text/css\">a{color:#FFD544}p {font-size:14px;}</style>" +
            "<meta charset=\"utf-8\">" +
            "</head>" +
            "<body>" +
            "<p>感谢您对图图英语产品/服务的信任，您已经进入图图英语用户的登录/注册流程，当您完成所有登录/注册程序后，您即可以享受我们专门为注册用户提供的产品/服务内容，在此使用过程中，可能会对您应履行的义务有所要求或对您的权利有所限制。因此，为了更好地保障您的个人权益，请务必审慎阅读<a href=\"https://legal.example/aggrement/\">《图图英语用户注册协议》</a>与<a href=\"https://legal.example/act/#/privacyPolicy/\">《图图英语隐私保护指引》</a>内的所有条款，并在您同意以上协议全部内容后点击“同意”并进入下一步登录/注册流程。</p>" +
            "<p>如果您不同意以上协议（包括不同意协议的任一内容），请您停止登录/注册，您停止登录/注册的行为不影响您使用/继续使用我们提供的部分产品/服务，但您将无法享受我们专门为我们的注册用户提供的完整的产品/服务。您点击“同意”的行为即表示您已阅读完毕并同意以上协议的全部内容，包括您同意我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款；约定我们的限制责任、免责条款；其他以颜色或加粗进行标识的重要条款；以及协议内的其他所有条款。</p>" +
            "<p>如您对以上协议有任何疑问，可通过客服微信【demo_service】或QQ【10000000】与我们联系。</p>" +
            "<br>" +
            "<body>" +
            "</html>"

    /**
     * Shows the splash protocol text in a dialog that cannot be cancelled, so only agree closes
     * it. Agreeing initializes UMConfigure with no key or channel, then runs the callback.
     */
    private fun showPermissionProtocolDialog(callback: () -> Unit) {
        val builder = AlertDialog.Builder(mContext, R.style.dialog)
        val view = layoutInflater.inflate(R.layout.dialog_protocol_splash, null)
        view.findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, Constants.protocol_splash, "text/html", "UTF-8", null)
        view.findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (request != null && request.url != null) {
                    val url = request.url.toString()
                    startActivity<H5Activity>("url" to url)
                }
                // Returning true keeps the WebView on the protocol text; the tapped link opens in
                // H5Activity.
                return true
            }
        }
        view.findViewById<TextView>(R.id.agree).onClick {
            mPermissionAlertDialog.dismiss()
            UMConfigure.init(applicationContext, null, null, UMConfigure.DEVICE_TYPE_PHONE, null)
            callback()
        }
        builder.setView(view)
        builder.setCancelable(false)
        mPermissionAlertDialog = builder.create()
        // The dialog is not shown when the activity is already finishing, since its window would
        // be going away.
        if (!isFinishing) {
            mPermissionAlertDialog.show()
        }
    }

    /**
     * 判断弹框计数票
     * 如果为0，弹框
     * 如果不为0，直接执行callback
     */
    lateinit var alertDialog: AlertDialog
    fun showProtocolDialog(account: String, callback: () -> Unit) {
        // The counter is stored under the phone number itself. A value of 0, or none, shows the
        // dialog; any other value runs the callback straight away.
        if (SPUtils.getInt(account, 0) == 0) {
            val builder = AlertDialog.Builder(mContext, R.style.dialog)
            val view = layoutInflater.inflate(R.layout.dialog_protocol, null)
            view.findViewById<WebView>(R.id.webView).loadDataWithBaseURL(null, protocol, "text/html", "UTF-8", null)
            view.findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    if (request != null && request.url != null) {
                        val url = request.url.toString()
                        startActivity<H5Activity>("url" to url)
                    }
                    return true
                }
            }
            view.findViewById<TextView>(R.id.agree).onClick {
                alertDialog.dismiss()
                callback()
                // Written after the callback runs, so later logins with this number skip the
                // dialog.
                SPUtils.put(account, 1)
            }
            view.findViewById<TextView>(R.id.disagree).onClick {
                alertDialog.dismiss()
                // Disagreeing clears the loading state and re-enables btn_complete, disabled by its
                // click handler.
                showLoadSuccess()
                btn_complete.isEnabled = true
                // Storing 0 makes the next attempt with this number ask again.
                SPUtils.put(account, 0)
            }
            builder.setView(view)
            builder.setCancelable(false)
            alertDialog = builder.create()
            if (!isFinishing) {
                alertDialog.show()
            }
        } else {
            callback()
        }
    }

    /**
     * The span positions in showPrivacyDialog count characters in this exact text, so any change
     * to the wording means recounting them.
     */
    private val CONTENT = "尊敬的用户，您需要同意《图图英语用户注册协议》与《图图英语隐私保护指引》才能进入并使用图图英语App哦～"
    lateinit var privacyDialog: AlertDialog

    private fun showPrivacyDialog() {
        val builder = AlertDialog.Builder(mContext, R.style.dialog)
        val dialog = layoutInflater.inflate(R.layout.dialog_privacy, null)
        val text = SpannableString(CONTENT)
        val content = dialog.findViewById<TextView>(R.id.content)
        // Span ends are exclusive: 11 until 23 covers the first 《…》 title, 12 characters with the
        // brackets, and 24 until 36 covers the second, skipping the joining character at 23.
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity<H5Activity>("url" to "https://legal.example/aggrement/")
            }
        }, 11, 23, Spanned.SPAN_INCLUSIVE_INCLUSIVE)//字体超链接
        text.setSpan(ForegroundColorSpan(Color.parseColor("#FF9D03")), 11, 23, Spanned.SPAN_INCLUSIVE_INCLUSIVE)//字体颜色

        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity<H5Activity>("url" to "https://legal.example/act/#/privacyPolicy/")
            }
        }, 24, 36, Spanned.SPAN_INCLUSIVE_INCLUSIVE)//字体超链接
        text.setSpan(ForegroundColorSpan(Color.parseColor("#FF9D03")), 24, 36, Spanned.SPAN_INCLUSIVE_INCLUSIVE)//字体颜色

        content.text = text
        // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpans.
        content.movementMethod = LinkMovementMethod.getInstance()
        dialog.findViewById<View>(R.id.confirm).onClick {
            privacyDialog.dismiss()
            // Confirming records Constants.CONSTANT1 under Constants.NAME in SPUtils.
            SPUtils.put(Constants.NAME, Constants.CONSTANT1)
        }
        builder.setView(dialog)
        // builder.show() creates and displays the dialog in one call, so privacyDialog is assigned
        // as it appears.
        privacyDialog = builder.show()
    }

    private fun toJGLogin() {
        // A custom button on the SDK's auth page. Clicking it clears loading and dismisses that
        // page, which leaves this screen's own login options.
        val loginButton = Button(this) //参数为容器的context
        loginButton.text = "其他方式登录"
        loginButton.setTextColor(Color.parseColor("#333333"))
        loginButton.background = null
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
        // 300dp is converted to pixels; on a screen with density 3.0 the top margin becomes 900px.
        lp.setMargins(0, DisplayUtils.dp2px(this, 300F), 0, 0)//顶部距离300dp


        // The colors are ARGB Long literals narrowed with toInt(); 0xFFFFD544, for example,
        // becomes a negative Int that keeps full alpha.
        val uiConfig = JVerifyUIConfig.Builder()
                .setNavColor(0xFFFFD544.toInt())
                .setLogoImgPath("ic_launcher_round")
                .setNavTextColor(0xFF333333.toInt())
                .setNavReturnImgPath("placeholder_transparent")//设置无返回键
                .setLogoWidth(100)
                .setLogoHeight(100)
                .setLogBtnTextColor(0xFF333333.toInt())
                .setNumFieldOffsetY(160)
                .setNumberColor(0xFF333333.toInt())
                .setLogBtnImgPath("background_ffd544_22")//登陆按钮图片
                .setAppPrivacyOne("《图图英语用户注册协议》", "https://legal.example/aggrement/")
                .setAppPrivacyTwo("《图图英语隐私保护指引》", "https://legal.example/act/#/privacyPolicy/")
                .setAppPrivacyColor(0xFF999999.toInt(), 0xFFFFD544.toInt())
                .setPrivacyState(false)
                .addCustomView(loginButton, true, object : JVerifyUIClickCallback {
                    override fun onClicked(context: Context?, view: View?) {
                        showLoadSuccess()
                        JVerificationInterface.dismissLoginAuthActivity()
                    }
                })//添加自定义控件到授权页
                .build()
        // The config is applied before loginAuth, so the page that call opens uses it.
        JVerificationInterface.setCustomUIWithConfig(uiConfig)
        // JgLoginVerifyListener receives the outcome of the one-tap authorization for this
        // activity.
        JVerificationInterface.loginAuth(this, false, JgLoginVerifyListener(this))
    }

    private fun initBBG() {
        // Built with the application context, while the service is bound with mContext, the same
        // context that onDestroy passes when unbinding.
        bfcAccountAuth = BfcAccountAuth.Builder().build(applicationContext)
        // BbgCallBack gets this activity and handles what the bound service returns, including the
        // result of getBBGAuth.
        bfcAccountAuth?.bindService(mContext, BbgCallBack(this), null)
    }

    override fun showFastLoginSuccess(userInfo: UserInfo) {
        // A firstIn value of 1 sends the user to SetPasswordActivity with type 5; any other value
        // goes to MainActivity. The activity finishes in both cases.
        if (userInfo.firstIn == 1) {
            startActivity<SetPasswordActivity>("type" to 5)
        } else {
            startActivity<MainActivity>()
        }
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}

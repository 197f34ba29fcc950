/*
 * Base screen for activities that use a presenter: onCreate registers with EventBus, attaches the
 * presenter, styles the status bar, sets the layout, runs the subclass init hooks in a fixed order
 * and adds a floating music button. The loading, empty and no-network overlays share the nullable
 * view fields, so each overlay is inflated once and shown again only after it is cleared. The
 * spinning music button is kept in step with MusicCache.play both in onResume and on each Album
 * event. getResources reapplies AutoSize density using the base that isBaseOnWidth and getSizeInDp
 * record.
 */
package com.sylario.tutuenglish.base

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.billy.android.loading.Gloading
import com.blankj.utilcode.util.AppUtils
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.TuTuApplication
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.view.music.MusicCache
import com.sylario.tutuenglish.view.music.album.Album
import com.sylario.tutuenglish.view.music.play.MusicPlayerActivity
import com.umeng.analytics.MobclickAgent

import java.text.ParseException

import me.jessyan.autosize.AutoSizeCompat
import me.jessyan.autosize.internal.CancelAdapt
import me.jessyan.autosize.internal.CustomAdapt

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * class：Base Activity
 */
abstract class BaseActivity<V : IBaseView, T : BasePresenter<V>> : com
.sylario.common_library.base.BaseActivity(),
    IBaseView, View.OnClickListener, CustomAdapt

{

    // Simple class name of the concrete subclass, passed to MyUtils.log as the tag.
    val TAG: String = this::class.java.simpleName

    // Read once in onCreate before setContentView, so a subclass must override it rather than
    // change it later.
    open var fullScreen: Boolean = false

    // When false, onResume and refreshPlayerImage leave the floating player button untouched.
    open var showPlay: Boolean = true

    // Attached in onCreate before any init hook runs and detached in onDestroy.
    abstract var mPresenter: T

    // Container last given to showNoNetworkFailed; showError and onLoadRetry reuse it and do
    // nothing while it is null.
    protected var rootErrorView: FrameLayout? = null

    // Gloading wrapper around this activity, created on first use by initLoadingStatusViewIfNeed.
    protected var mHolder: Gloading.Holder? = null

    // A non-null savedInstanceState restarts the whole app instead of restoring, so none of the
    // setup below (presenter, layout, player button) runs in that case.
    protected override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            if (null != savedInstanceState) {
                AppUtils.relaunchApp(true)
            } else {
                // The presenter is attached before setContentView and the init hooks so that they
                // can already call it.
                EventBus.getDefault().register(this)
                //绑定 View
                mPresenter.attachView(this as V)
                //安卓6.0以上
                if (Build.VERSION.SDK_INT >= 23) {
                    //先使statusBar为半透明
                    setTranslucentStatus(true)
                    // On API 24 to 28 the DecorView's private semi-transparent status bar colour
                    // is set to transparent by reflection, so the translucent flag gives a fully
                    // clear bar.
                    if (Build.VERSION.SDK_INT in 24..28) {
                        val c = Class.forName("com.android.internal.policy.DecorView")
                        val declaredField = c.getDeclaredField("mSemiTransparentStatusBarColor")
                        declaredField.isAccessible = true
                        declaredField.setInt(window.decorView, Color.TRANSPARENT)
                    }
                } else {
                    // Below API 23 the bar is not made translucent; from Lollipop it is painted
                    // with colorPrimary instead.
                    val window = window
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                        window.statusBarColor = ContextCompat.getColor(this, R.color
                                .colorPrimary)
                    }
                }
                // requestWindowFeature only takes effect before setContentView, so this block has
                // to stay above it.
                if (fullScreen) {
                    // 全屏
                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }
                // Order matters: views exist before listeners are set, data loads after both, and
                // the player button is added last on top of the content.
                setContentView(layoutResID())
                initView()
                initListener()
                initData()
                initPlayer()
            }
        } finally {

        }
    }

    /***
     * 设置或清除状态栏半透明标志
     */
    private fun setTranslucentStatus(on: Boolean) {
        // Changes the status bar flag by reading, editing and reassigning the window attributes,
        // because the edit has no effect until the attributes are set again.
        val win = window
        val winParams = win.attributes
        val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }

    protected abstract fun layoutResID(): Int

    protected abstract fun initView()

    protected abstract fun initListener()

    @Throws(ParseException::class)
    protected abstract fun initData()

    override fun getContext(): Activity {
        return this
    }

    // Lazily wraps the activity in a Gloading holder whose retry action calls onLoadRetry.
    private fun initLoadingStatusViewIfNeed() {
        if (null == mHolder) {
            mHolder = Gloading.getDefault().wrap(this).withRetry({
                onLoadRetry()
            })
        }
    }

    // Removes the no-network overlay and drops its reference so that the next showNoNetworkFailed
    // inflates a new one.
    open fun onLoadRetry() {
        rootErrorView?.removeView(noNetworkView)
        noNetworkView = null
    }

    /**
     * 显示加载
     */
    fun showLoading() {
        // Makes the window ignore touches while loading; only showLoadSuccess clears the flag.
        this.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager
                .LayoutParams.FLAG_NOT_TOUCHABLE)
        initLoadingStatusViewIfNeed()
        mHolder!!.showLoading()
    }

    /**
     * 加载成功
     */
    fun showLoadSuccess() {
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        initLoadingStatusViewIfNeed()
        mHolder!!.showLoadSuccess()
    }

    private var noContentView: View? = null

    // Adds the empty view at most once; nothing in this class clears noContentView, so later calls
    // do nothing. The empty click listener makes the overlay take taps so views under it cannot be
    // pressed.
    fun showEmpty(view: FrameLayout) {
        if (null == noContentView) {
            val inflater = layoutInflater.inflate(R.layout.layout_empty, null)
            inflater.onClick {  }
            noContentView = inflater
            view.addView(inflater)
        }
    }

    private var noNetworkView: View? = null

    // Remembers the container for later errors and inflates the overlay only if none is showing.
    // Retry calls onLoadRetry only when the network is connected; otherwise it only shows a toast.
    fun showNoNetworkFailed(view: FrameLayout) {
        rootErrorView = view
        if (null == noNetworkView) {
            val inflater = layoutInflater.inflate(R.layout.view_global_loading_status, null)
            inflater.onClick {  }
            val text = inflater.findViewById<TextView>(R.id.text)
            text.text = this.getString(R.string.load_failed_no_network)
            inflater.findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.no_network)
            val retry = inflater.findViewById<TextView>(R.id.retry)
            retry.onClick {
                //重置网络请求状态
                if (CommonUtils.isNetworkConnected(mContext)) {
                    onLoadRetry()
                } else {
                    toast("请检查网络")
                }
            }
            noNetworkView = inflater
            view.addView(inflater)
        }
    }

    // Always hides loading and restores touch first. A message containing "connect" or "timeout",
    // e.g. "failed to connect to host", shows the no-network overlay again, but only once a
    // container has been recorded by showNoNetworkFailed.
    override fun showError(msg: String) {
        showLoadSuccess()
        toast(msg)
        if(msg.contains("connect")){
            rootErrorView?.let { showNoNetworkFailed(it) }
        }else if(msg.contains("timeout")){
            //连接超时处理
            rootErrorView?.let { showNoNetworkFailed(it) }
        }
    }

    // Reads the resource id status_bar_height from the internal android dimen class by reflection
    // and turns it into pixels; any failure is printed and 0 is returned.
    fun getStatusBarHeight(): Int {
        var statusBarHeight = 0
        try {
            val c = Class.forName("com.android.internal.R\$dimen")
            val o = c.newInstance()
            val field = c.getField("status_bar_height")
            val x = field.get(o).toString().toInt()
            statusBarHeight = context.resources.getDimensionPixelSize(x)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return statusBarHeight
    }

    override fun onClick(v: View) {

    }

    // Posting to the UI thread lets presenters and callbacks on background threads call this.
    fun toast(text:CharSequence){
        // 在主线程吐司
        runOnUiThread{
            MyUtils.toast(context, text)
        }
    }

    fun log(msg: String, vararg tags: String) {
        MyUtils.log(msg, TAG)
    }

    /**
     * 隐藏软键盘
     */
    fun hideSoftKeyboard() {
        // 获取InputMethodManager，隐藏软键盘
        val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard only when a view has focus and that view is attached to a window.
        if (manager.isActive && context.currentFocus != null) {
            if (context.currentFocus!!.windowToken != null) {
                manager.hideSoftInputFromWindow(context.currentFocus!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    fun hideBottomUIMenu(activity: Activity) {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT < 19) { // lower api
            val v = activity.window.decorView
            v.systemUiVisibility = View.GONE
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            val decorView = activity.window.decorView
            val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            decorView.systemUiVisibility = uiOptions
        }
    }

    // Matches the player button to MusicCache.play: a paused spin resumes, an unstarted one
    // starts, and when nothing plays the spin is cancelled and the button hidden.
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)

        if (showPlay) {
            if (MusicCache.play) {
                if (animator.isPaused) {
                    animator.resume()
                } else if (!animator.isStarted) {
                    animator.start()
                }
                playerImg.visibility = View.VISIBLE
            } else {
                animator.cancel()
                playerImg.visibility = View.GONE
            }
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    // animator is checked because initPlayer does not run when onCreate took the relaunch path.
    override fun onDestroy() {
        super.onDestroy()
        // 与 Presenter 解绑，防止内存泄漏
        mPresenter.detachView()
        if (::animator.isInitialized) {
            animator.cancel()
        }
        EventBus.getDefault().unregister(this)
    }

    // Stops the presenter's work and hides the keyboard before going back; any exception is
    // printed, not thrown.
    fun onBack(){
        try {
            mPresenter.unsubscribe()
            hideSoftKeyboard()
            context.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Fixes the dialog width at 300dp converted to pixels and lets the height wrap its content.
    protected fun setDialogWidth(dialog: AlertDialog) {//参数为自己定义或系统的Dialog
        val window = dialog.window
        val lp = window?.attributes
        if (lp != null) {
            lp.width = DisplayUtils.dp2px(context, 300f)//宽度300dp
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT//高度自适应
        }
        dialog.getWindow()?.setAttributes(lp)
    }

    /**
     * 未实现 CancelAdapt 时，若 density 与应用记录的不一致，
     * 按 isBaseOnWidth 记录的基准和 baseDp 重新适配
     */
    override fun getResources(): Resources {
        // The density is converted only when the recorded value is not -1 and differs from the
        // current one, and only after isBaseOnWidth has set baseOnWidth; baseDp is the value last
        // stored by getSizeInDp.
        val activity = this
        if (activity !is CancelAdapt) {
            val resources = super.getResources()
            if (TuTuApplication.density != -1f && resources.displayMetrics.density != TuTuApplication.density)
            {
                if (baseOnWidth != null) {
                    if (baseOnWidth!!) {
                        AutoSizeCompat.autoConvertDensityBaseOnWidth(super.getResources(),
                                baseDp)

                    } else {
                        AutoSizeCompat.autoConvertDensityBaseOnHeight(super.getResources(),
                                baseDp)
                    }
                }

            }
        }
        return super.getResources()
    }

    private var baseOnWidth: Boolean? = null
    private  var baseDp: Float = 0f


    // Example: a screen ratio of 2.0 is at least 1.7777778, so the layout is based on width; 1.5
    // is below it, so it is based on height. The result is also stored for getResources.
    override fun isBaseOnWidth(): Boolean {
        val b = (DisplayUtils.getScreenRatio(this) >= 1.7777778F)
        baseOnWidth = b
        return b

    }

    // Width-based screens use 360dp and height-based screens use 640dp, e.g. a ratio of 2.0 gives
    // 360.
    override fun getSizeInDp(): Float {
        baseDp = if (isBaseOnWidth()){360f}else{640f}
        return baseDp
    }

    private var uploadDialog: Dialog? = null

    // The dialog cannot be cancelled by the user, so it stays until hideUploadDialog. The loading
    // image's drawable must be an AnimationDrawable or the cast fails.
    fun showUploadDialog(alert: String){
        val builder = androidx.appcompat.app.AlertDialog.Builder(mContext,
                R.style.custom_dialog)
        val view = layoutInflater.inflate(R.layout.dialog_upload, null)
        val txt: TextView = view.findViewById(R.id.txt)
        txt.text = alert
        val loading : ImageView = view.findViewById(R.id.loading)
        val animationDrawable: AnimationDrawable = loading.drawable as AnimationDrawable
        animationDrawable.start()

        builder.setView(view)
        builder.setCancelable(false)
        uploadDialog = builder.show()
    }
    fun hideUploadDialog() {
        uploadDialog?.dismiss()
    }

    /**
     * 播放按钮
     * ****/
    private lateinit var playerImg: ImageView
    private lateinit var animator: ValueAnimator

    // Both lateinit fields are set here, so onResume and refreshPlayerImage depend on this having
    // run. The button is a 70dp square placed at the bottom of the content root, 70dp up from the
    // edge.
    private fun initPlayer() {
        // 获取activity的根view控件
        val root = this.window.decorView.findViewById<FrameLayout>(android.R.id.content)
        val view = ImageView(mContext)
        view.layoutParams = FrameLayout.LayoutParams(DisplayUtils.dp2px(mContext , 70f),
                DisplayUtils.dp2px(mContext ,
                        70f)
                ).apply {
            this.gravity = Gravity.BOTTOM
            this.bottomMargin = DisplayUtils.dp2px(mContext , 70f)
        }
        view.setBackgroundResource(R.mipmap.player)
        view.onClick {
            CommonUtils.buryCommonEvent(mContext, "Song_BackstagePlay_HungWindow_Click")
            startActivity<MusicPlayerActivity>()
        }
        playerImg = view
        // 旋转动画
        animator = ObjectAnimator.ofFloat(playerImg, "rotation", 0f, 360f).apply {
            // One full turn every 20000 ms at a constant speed, repeating without end until
            // cancelled.
            this.setDuration(20000)
            this.repeatCount = ValueAnimator.INFINITE
            this.repeatMode = ValueAnimator.RESTART
            this.interpolator = LinearInterpolator()
        }

        root.addView(playerImg)
        // Starts hidden; onResume shows it when music is playing.
        playerImg.visibility = View.GONE
    }

    // Delivered on the main thread because it changes views. The Album content is not read; the
    // event only triggers the same sync as onResume.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPlayerImage(data: Album) {
        if (showPlay) {
            if (MusicCache.play) {
                if (animator.isPaused) {
                    animator.resume()
                } else if (!animator.isStarted) {
                    animator.start()
                }
                playerImg.visibility = View.VISIBLE
            } else {
                animator.cancel()
                playerImg.visibility = View.GONE
            }
        }
    }
}

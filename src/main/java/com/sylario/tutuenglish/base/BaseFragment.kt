/*
 * Base fragment that ties a presenter to its view and runs a one-time lazy network load. It also
 * manages the loading, empty and no-network overlays, reports page start and end to analytics, and
 * picks the screen-adaptation baseline. onCreateView inflates the layout (cached per instance),
 * attaches the presenter and tries the lazy load. onViewCreated then calls initView, initListener
 * and initData in that order. onDestroy detaches the presenter. showError depends on
 * rootErrorView, which only showNoNetworkFailed sets.
 */
package com.sylario.tutuenglish.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.billy.android.loading.Gloading
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.util.app.CommonUtils
import com.umeng.analytics.MobclickAgent
import me.jessyan.autosize.internal.CustomAdapt
import org.jetbrains.anko.sdk27.coroutines.onClick
import java.lang.reflect.Field

abstract class BaseFragment<V : IBaseView, T : BasePresenter<V>> : com.sylario.common_library.base.BaseFragment(),
    IBaseView,
    View.OnClickListener, CustomAdapt {

    protected val TAG = MyUtils.getTag(this)
    /**
     * Ensures onNetworkLazyLoad runs at most once per fragment instance.
     */
    private var is_network_load = false
    protected var mHolder: Gloading.Holder? = null
    private var noNetworkView: View? = null
    private var noContentView: View? = null
    /**
     * Set by showNoNetworkFailed. showError and onLoadRetry use it to find the container for the
     * no-network overlay.
     */
    protected var rootErrorView: FrameLayout? = null
    protected abstract fun layoutResID(): Int

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can change before the view exists. The check then fails, and the load waits for
        // onCreateView.
        onFirstLazyLoad(null)
        onSetUserVisibleHint(isVisibleToUser)
    }

    private fun onSetUserVisibleHint(isVisibleToUser: Boolean) {

    }

    abstract fun onNetworkLazyLoad()

    protected abstract fun initData()

    protected abstract fun initView()

    protected abstract fun initListener()

    private var main_layout: View? = null

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = createView(inflater, container)
        // An unchecked cast, so the subclass must itself implement V.
        mPresenter?.attachView(this as V)
        // Passes the new view because getView() still returns null inside onCreateView.
        onFirstLazyLoad(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        initData()
    }

    private fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The inflated layout is kept, so a later onCreateView returns the same view object
        // instead of inflating again.
        if (main_layout == null) {
            main_layout = inflater.inflate(layoutResID(), container, false)
        }
        return main_layout!!
    }

    private fun onFirstLazyLoad(v: View?) {
        val view = v ?: getView()
        // All three must hold: not loaded yet, visible to the user, and a view present.
        if (!is_network_load && getUserVisibleHint() && view != null) {
            is_network_load = true
            onNetworkLazyLoad()
        }
    }



    private fun initLoadingStatusViewIfNeed() {
        if (mHolder == null) {
            // Created on first use. Its retry action calls onLoadRetry.
            mHolder = Gloading.getDefault().wrap(context)
                .withRetry {
                    onLoadRetry()
                }
        }
    }


    /**
     * Removes the no-network overlay and clears the reference so showNoNetworkFailed can add it
     * again. An override should call super to keep this.
     */
    open fun onLoadRetry() {
        rootErrorView?.removeView(noNetworkView)
        noNetworkView = null
    }


    override fun getContext(): Activity {
        // Throws if the fragment is not attached to an activity.
        return activity!!
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause, keyed by the concrete class name.
        MobclickAgent.onPageStart(javaClass.simpleName)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(javaClass.simpleName)
    }

    fun showLoading() {
        // Block touches on the window while loading
        context.window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        initLoadingStatusViewIfNeed()
        // The window stays untouchable until showLoadSuccess clears the flag.
        mHolder?.showLoading()
    }


    override fun onClick(v: View) {

    }


    fun showLoadSuccess() {
        context.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        initLoadingStatusViewIfNeed()
        mHolder?.showLoadSuccess()
    }

    fun showEmpty(view: FrameLayout) {
        // Added at most once until hideEmpty removes it and drops the reference.
        if (noContentView == null) {
            noContentView = layoutInflater.inflate(R.layout.layout_empty, null).apply {
                // A click listener makes the overlay consume taps, so views underneath do not
                // receive them.
                onClick {
                }
            }

            view.addView(noContentView)
        }
    }

    fun hideEmpty(view: FrameLayout) {
        noContentView?.let {
            view.removeView(noContentView)
            noContentView = null
        }
    }

    fun showNoNetworkFailed(view: FrameLayout) {
        // Remembers the container so a later showError can show this overlay again without being
        // passed a view.
        this.rootErrorView = view
        if (noNetworkView == null) {
            noNetworkView = layoutInflater.inflate(R.layout.view_global_loading_status, null).apply {

                onClick {

                }
                findViewById<TextView>(R.id.text).text = getString(R.string.load_failed_no_network)
                findViewById<ImageView>(R.id.image).setImageResource(R.mipmap.no_network)
                findViewById<TextView>(R.id.retry).onClick {
                    // Retries only when a network is connected, otherwise it only shows a toast.
                    if (CommonUtils.isNetworkConnected(mContext)) {
                        onLoadRetry()
                    } else
                        toast("请检查网络")
                }
            }

            view.addView(noNetworkView)
        }
    }


    override fun showError(msg: String) {
        // Clears the loading state and the touch block first, so the screen is usable after any
        // error.
        showLoadSuccess()
        toast(msg)
        // Matching is by substring. "failed to connect to host" shows the overlay, but only if
        // rootErrorView was set earlier.
        if (msg.contains("connect")) {

            rootErrorView?.let {
                showNoNetworkFailed(it)
            }
        } else if (msg.contains("timeout")) {

            rootErrorView?.let {
                showNoNetworkFailed(it)
            }
        }
    }


    fun getStatusBarHeight(): Int {
        val c: Class<*>
        val obj: Any
        val field: Field
        val x: Int
        var sbar = 0
        try {
            // Reads the system status_bar_height dimen by reflection. Any failure leaves the
            // result at 0.
            c = Class.forName("com.android.internal.R\$dimen")
            obj = c.newInstance()
            field = c.getField("status_bar_height")
            x = Integer.parseInt(field.get(obj).toString())
            sbar = context.resources.getDimensionPixelSize(x)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }

        return sbar
    }

    /**
     * May be null, in which case attach and detach are skipped.
     */
    protected abstract val mPresenter: T?

    fun log(msg: String, vararg tags: String) {
        MyUtils.log(msg, TAG)
    }

    fun onBack() {
        try {
            // The keyboard is hidden before back navigation. Exceptions are printed, not thrown.
            hideSoftKeyboard()
            context.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }



    fun hideSoftKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Acts only when the input method is active and a focused view with a window token exists.
        if (imm.isActive && context.currentFocus != null) {
            if (context.currentFocus!!.windowToken != null) {
                imm.hideSoftInputFromWindow(context.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

    override fun isBaseOnWidth(): Boolean {
        // 1.7777778 is 16/9, so screens at 16:9 or taller use a 360dp design width and other
        // screens use a 640dp height.
        return DisplayUtils.getScreenRatio(context) >= 1.7777778f
    }

    override fun getSizeInDp(): Float {
        return if (isBaseOnWidth()) 360f else 640f
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.detachView()
    }

    fun toast(text: CharSequence) {
        // Posting to the UI thread lets background callers show a toast. requireActivity throws
        // when the fragment is detached.
        requireActivity().runOnUiThread {
            MyUtils.toast(context, text)
        }
    }
}

/*
 * Base for activities: onCreate caches the application as BaseApplication and itself as context,
 * registers with ActivityManager and sets the keyboard mode, while onDestroy unregisters it.
 * Touch-downs reaching the activity hide the keyboard.
 */
package com.sylario.common_library.base

import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.KeyboardUtils
import com.sylario.common_library.utils.ActivityManager

open abstract class BaseActivity : AppCompatActivity(){

    /**
     * Set in onCreate, so reading it before super.onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mBaseApplication   : BaseApplication
    lateinit var  mContext           : Context
        protected set
    var isForeground       : Boolean = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException unless the running Application is a BaseApplication.
        mBaseApplication = application as BaseApplication
        mContext = this
        ActivityManager.addActivity(this)
        initWindow()
    }

    override fun onStart() {
        super.onStart()
        isForeground = true
    }
    override fun onResume() {
        super.onResume()
        isForeground = true
    }
    override fun onPause() {
        super.onPause()
        isForeground = true
    }
    override fun onStop() {
        isForeground = false
        super.onStop()
    }
    override fun onDestroy() {
        super.onDestroy()
        isForeground = false
        ActivityManager.removeActivity(this)
    }


    private fun initWindow() {
        // The keyboard starts hidden, and the window pans instead of resizing when it appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    /**
     * Only touches no child view consumed arrive here, so taps on empty space dismiss the
     * keyboard.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            KeyboardUtils.hideSoftInput(window.decorView)
            window.decorView.requestFocus()
        }
        return super.onTouchEvent(event)
    }

}

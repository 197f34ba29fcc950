/*
 * Application base that publishes itself as a static instance and initialises utilcode's Utils on
 * creation; onTerminate asks ActivityManager to exit.
 */
package com.sylario.common_library.base

import android.app.Application

import com.blankj.utilcode.util.Utils
import com.sylario.common_library.utils.ActivityManager

open class BaseApplication : Application(){

    override fun onCreate() {
        super.onCreate()
        instance = this
        Utils.init(this)// utilcode初始化
    }

    override fun onTerminate() {
        super.onTerminate()
        ActivityManager.exitApplication()
    }

    companion object {
        /**
         * Java reads it as BaseApplication.getInstance(), and reading it before onCreate throws.
         */
        @JvmStatic
        lateinit var instance: BaseApplication
            private set
    }
}

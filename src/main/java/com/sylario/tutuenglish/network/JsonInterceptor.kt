/*
 * Rebuilds each outgoing request with these headers: JSON content type, the stored token, a device
 * description, the app version name and code, and the channel key. It then passes the request on
 * down the chain.
 */
package com.sylario.tutuenglish.network

import com.blankj.utilcode.util.AppUtils
import com.sylario.tutuenglish.base.MyUtils
import com.sylario.tutuenglish.util.SystemUtil
import com.sylario.tutuenglish.util.app.SPUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 用来统一处理Http的header
 */
class JsonInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
            .newBuilder()
            .addHeader("Content-Type", "application/json;charset=UTF-8")
            .addHeader("token", SPUtils.getToken())
            .addHeader("deviceType", "android-${SystemUtil.getDeviceBrand()}-${SystemUtil.getSystemModel()}-${SystemUtil.getSystemVersion()}")
            .addHeader("versionName", AppUtils.getAppVersionName())
            .addHeader("versionCode", AppUtils.getAppVersionCode().toString())
            .addHeader("channelKey",MyUtils.channel)
            .build()
        return chain.proceed(request)
    }
}

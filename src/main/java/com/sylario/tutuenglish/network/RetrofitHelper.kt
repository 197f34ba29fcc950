/*
 * Holds one shared Retrofit instance, built on first access to the companion's instance property,
 * and getServer hands out RetrofitService proxies from it. Its client logs full bodies and adds
 * common headers. Responses are converted with ApiConverterFactory, and calls are adapted to
 * RxJava 2.
 */
package com.sylario.tutuenglish.network

import com.sylario.tutuenglish.Config
import com.orhanobut.logger.Logger
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class RetrofitHelper private constructor() {


    private val retrofit: Retrofit


    /**
     * The JVM initializes this holder on first use, so the helper is built only once.
     */
    private object sinalInstance {
        val INSTANCE = RetrofitHelper()
    }

    fun getServer(): RetrofitService {
        return retrofit.create(RetrofitService::class.java)
    }

    init {
        // log拦截器
        val LOGGING_INTERCEPTOR = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger
        {
            Logger.d("请求返回 :  $it")
        })

        val jsonInterceptor = JsonInterceptor()

        LOGGING_INTERCEPTOR.level = HttpLoggingInterceptor.Level.BODY

        // Interceptors run in the order they are added, so the logger records each request before
        // the header interceptor adds its headers.
        val builder =OkHttpClient.Builder()
            .addInterceptor(LOGGING_INTERCEPTOR)
            .addInterceptor(jsonInterceptor)
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(20L, TimeUnit.SECONDS)
            .writeTimeout(20L, TimeUnit.SECONDS)

        //初始化
        val cacheClient = OkHttpClient().newBuilder()

            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)  //连接超时

        retrofit = Retrofit.Builder()
            .baseUrl(Config.BASE_URL)
            .client(builder.build())
            .addConverterFactory(ApiConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    companion object {
        val instance: RetrofitHelper
            get() = sinalInstance.INSTANCE


        /**
         * 超时时间
         */
        private const val TIME_OUT = 10L
    }


}

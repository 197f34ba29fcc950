/*
 * Base presenter for the MVP screens: attachView binds the view and its context, every httpRequest
 * variant funnels into subscribe, and detachView together with unsubscribe releases the screen.
 * Requests run on Rx io threads and their callbacks on the main thread. Every subscription joins
 * one CompositeDisposable, so unsubscribe can drop them all at once.
 */
package com.sylario.tutuenglish.base

import android.content.Context
import com.sylario.tutuenglish.data.Result
import com.sylario.tutuenglish.network.RetrofitHelper
import com.sylario.tutuenglish.network.RetrofitService
import com.sylario.tutuenglish.subscriber.ApiSubscriber
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Base of every presenter: holds the view, runs requests on io and hands their results back on the
 * main thread. A result counts as success only with code 0.
 */
open class BasePresenter<V : IBaseView> : IBasePresenter<V> {

    /**
     * Nulled by detachView, so error callbacks that reach the view through ?. do nothing once the
     * screen is gone.
     */
    var mView: V? = null

    var mContext: Context? = null

    private val disposables = CompositeDisposable()

    /**
     * Renames the property's JVM getter, which would otherwise clash with the explicit
     * getService() below.
     */
    @get:JvmName("service")
    val service: RetrofitService by lazy { RetrofitHelper.instance.getServer() }

    fun getService(): RetrofitService = service

    override fun attachView(view: V) {
        mView = view
        mContext = view.getContext()
    }

    override fun detachView() {
        mView = null
        mContext = null
    }

    override fun unsubscribe() {
        disposables.clear()
    }

    fun log(msg: String) {
        MyUtils.log(msg, MyUtils.getTag(this))
    }

    fun toast(msg: String) {
        mContext?.let { MyUtils.toast(it, msg) }
    }

    /**
     * Hands the result's data to onSuccess; a failed result is shown through the view. (An overload
     * rather than a default `error`, since most callers pass onSuccess as a trailing lambda.)
     */
    fun <T> httpRequest(observable: Observable<Result<T>>, onSuccess: (T) -> Unit) {
        httpRequest(observable, onSuccess) { mView?.showError(it.message) }
    }

    /**
     * Hands the result's data to onSuccess and a failed result (code not 0, or a failed request
     * turned into a result with code -1 and the exception's message) to error.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> httpRequest(observable: Observable<Result<T>>, onSuccess: (T) -> Unit, error: (Result<T>) -> Unit) {
        subscribe(observable, { onSuccess(it.data as T) }, error)
    }

    /**
     * Hands the whole successful result, for callers that read more than its data.
     */
    fun <T> httpRequestGetResult(observable: Observable<Result<T>>, onSuccess: (Result<T>) -> Unit) {
        subscribe(observable, onSuccess) { mView?.showError(it.message) }
    }

    /**
     * The JvmName is needed because this extension compiles to httpRequest(Observable, Function1),
     * the same JVM signature as the member above.
     */
    @JvmName("httpRequestOn")
    fun <T> Observable<Result<T>>.httpRequest(onSuccess: (T?) -> Unit) {
        httpRequest(this, onSuccess)
    }

    private fun <T> subscribe(observable: Observable<Result<T>>, onSuccess: (Result<T>) -> Unit, onError: (Result<T>) -> Unit) {
        // subscribeOn puts the request on io and observeOn moves onNext and onFailure to the main
        // thread; doOnSubscribe registers the Disposable, so unsubscribe can cancel it.
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposables.add(it) }
            // ApiSubscriber logs out on a forced-logout code and consumes timeouts itself
            .subscribe(object : ApiSubscriber<Result<T>>(mContext) {
                override fun onNext(data: Result<T>) {
                    // Any code other than 0, such as a server error code, goes to onError with the
                    // server's own result.
                    if (data.code == 0) onSuccess(data) else onError(data)
                }

                override fun onFailure(e: Throwable) {
                    // super runs first, so ApiSubscriber's own handling happens before the
                    // presenter's error callback.
                    super.onFailure(e)
                    onError(Result(-1, e.message ?: e.toString(), null, null, null))
                }
            })
    }
}

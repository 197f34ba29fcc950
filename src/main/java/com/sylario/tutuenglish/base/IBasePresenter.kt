/*
 * Presenter contract: bind a view, unbind it, and cancel the requests still pending.
 */
package com.sylario.tutuenglish.base

/**
 * A presenter is bound to its view when the screen is created and released when it is destroyed.
 */
interface IBasePresenter<V : IBaseView> {

    fun attachView(view: V)

    fun detachView()

    /**
     * Drops the requests still running, so their callbacks do not arrive.
     */
    fun unsubscribe()
}

/*
 * Sends a new or changed password to the service from getService and reports the result to the
 * attached view. Both methods build the same chain: subscribe on a new thread, then deliver on the
 * Android main thread, where a response code of 0 counts as success. A failed creation goes to
 * setPasswordFail. A failed update passes the server message to the base showError.
 */
package com.sylario.tutuenglish.view.mine.setPassword

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.Result
import com.sylario.tutuenglish.data.mine.PasswordReq

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SetPasswordPresenter : BasePresenter<SetPasswordContract.View>(),
    SetPasswordContract.Presenter {

    //创建密码
    override fun setPassword(req: PasswordReq) {
        getService()
            .setPassword(req)
            .subscribeOn(Schedulers.newThread())
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Result<String>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(result: Result<String>) {
                    if (result.code == 0) {
                        mView?.setPasswordSuccess()
                    } else {
                        mView?.setPasswordFail()
                    }
                }

                // A thrown network error is only logged, so the view gets no callback and the
                // screen stays as it was.
                override fun onError(e: Throwable) {
                    log("onError:$e")
                }
            })
    }

    //修改密码
    override fun updatePassword(req: PasswordReq) {
        getService()
            .updatePassword(req)
            .subscribeOn(Schedulers.newThread())
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Result<String>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(result: Result<String>) {
                    if (result.code == 0) {
                        mView?.updateSuccess()
                    } else {
                        mView?.showError(result.message)
                    }
                }

                override fun onError(e: Throwable) {
                    log("onError:$e")
                }
            })
    }
}

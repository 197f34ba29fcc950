/*
 * Fetches the invite poster with an RxJava chain and passes the outcome to the view. The request
 * is subscribed on a new thread, and callbacks are delivered on the Android main thread, so view
 * methods run where the UI may be changed. A Result with code 0 and non-null data reaches
 * showInvitePoster, and any other code sends the server's message to showError.
 */
package com.sylario.tutuenglish.view.mine.inviteFriends

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.Result
import com.sylario.tutuenglish.data.mine.InviteUrl
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class InviteFriendsPresenter : BasePresenter<InviteFriendsContract.View>(), InviteFriendsContract.Presenter {

    override fun getInvitePoster() {
        service.getInvitePoster()
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Result<InviteUrl>> {
                    override fun onNext(result: Result<InviteUrl>) {
                        when (result.code) {
                            0 -> {
                                // When the code is 0 but the data is null, neither view method is
                                // called, so the screen gets no response.
                                if (result.data != null) {
                                    mView?.showInvitePoster(result.data!!)
                                }
                            }
                            else -> {
                                mView?.showError(result.message)
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    // Network or parse failures are logged and passed to the view as an error.
                    override fun onError(e: Throwable) {
                        log("onError:$e")
                        mView?.showError(e.message ?: e.toString())
                    }

                    override fun onComplete() {
                    }
                })
    }
}

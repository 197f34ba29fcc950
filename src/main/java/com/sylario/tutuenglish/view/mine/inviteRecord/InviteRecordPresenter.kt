/*
 * Requests the invite record list with an RxJava chain that runs the call off the main thread and
 * delivers results on the Android main thread. When the code is 0 and data is present, the list
 * goes to showInviteRecord. Any other code, and any stream error, ends in showError instead.
 */
package com.sylario.tutuenglish.view.mine.inviteRecord

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.Result
import com.sylario.tutuenglish.data.mine.InviteUser
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class InviteRecordPresenter : BasePresenter<InviteRecordContract.View>(), InviteRecordContract.Presenter {


    override fun getInviteRecord() {
        service.getInviteRecord()
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Result<List<InviteUser>>> {
                    override fun onNext(result: Result<List<InviteUser>>) {
                        when (result.code) {
                            0 -> {
                                // With null data, showInviteRecord is never called, so
                                // the loading state stays on screen.
                                if (result.data != null) {
                                    mView?.showInviteRecord(result.data!!)
                                }
                            }
                            else -> {
                                // Any non-zero code, such as 1 or -1, takes this branch and shows
                                // the server's message.
                                mView?.showError(result.message)
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        log("onError:$e")
                        // When the throwable has no message, its toString, which includes the
                        // class name, is shown instead.
                        mView?.showError(e.message ?: e.toString())
                    }

                    override fun onComplete() {
                    }
                })
    }
}

/*
 * Runs the settings screen's version check and account cancellation requests off the main thread
 * and delivers each result to the attached view on the main thread. A result code of 0 selects the
 * success callback, and any other code selects the failure one. Stream errors are only logged, so
 * the view receives no callback in that case. Results are dropped when no view is attached.
 */
package com.sylario.tutuenglish.view.mine.setting

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.Result
import com.sylario.tutuenglish.data.mine.VersionResp
import com.sylario.tutuenglish.data.mine.VersionUpdateReq

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SettingPresenter : BasePresenter<SettingContract.View>(), SettingContract.Presenter {

    override fun checkVersion(req: VersionUpdateReq) {
        service.checkVersion(req)
            .subscribeOn(Schedulers.newThread())
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Result<VersionResp>> {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(result: Result<VersionResp>) {
                    if (result.code == 0) {
                        mView?.apply {
                            // When the code is 0, data must be non-null, because the !! throws
                            // otherwise.
                            showCheckVersionSuccess(
                                result.data!!
                            )
                        }
                    } else {
                        mView?.apply {
                            this@apply.showCheckVersionFailure(result.message)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    log("onError:$e")
                }
            })
    }

    override fun accountCancellation() {
        service.accountCancellation()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Result<Int>> {
                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(result: Result<Int>) {
                    // Null data counts as 0, so code 0 with data 1 succeeds, while code 0 with
                    // null or 0 data fails.
                    if (result.code == 0 && (result.data ?: 0) > 0) {
                        mView?.accountCancellationSuccess()
                    } else {
                        mView?.accountCancellationFail()
                    }
                }

                override fun onError(e: Throwable) {
                    log("onError:$e")
                }
            })
    }

}

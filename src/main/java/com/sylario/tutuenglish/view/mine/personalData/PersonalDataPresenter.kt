/*
 * Sends profile edits and avatar uploads to the service from getService, and relays the outcome to
 * the attached view through mView. A profile update goes through the base httpRequest helper,
 * whose success block stores the returned user info locally before it notifies the view. An avatar
 * upload wraps the file as one multipart form field named "file" and subscribes by hand. It treats
 * code 0 with non-null data as success and anything else as an error carrying the server message.
 */
package com.sylario.tutuenglish.view.mine.personalData

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.Result
import com.sylario.tutuenglish.data.mine.UpdateUserInfoReq
import com.sylario.tutuenglish.util.app.SPUtils

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PersonalDataPresenter : BasePresenter<PersonalDataContract.View>(), PersonalDataContract.Presenter {

    override fun updateUserInfo(req: UpdateUserInfoReq) {
        getService().updateUserInfo(req)
            .httpRequest {
                // The !! throws on a null payload before the view is notified, so
                // showUpdateSuccess only follows a saved user info.
                SPUtils.saveUserInfo(it!!)
                mView?.showUpdateSuccess()
            }
    }

    override fun upLoadHeadPortraits(headFile: File) {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val body = RequestBody.create(MediaType.parse("multipart/form-data"), headFile)
        builder.addFormDataPart("file", headFile.name, body)
        val parts = builder.build().parts()
        getService().uploadFiles(parts)
            .subscribeOn(Schedulers.newThread())
            .observeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Result<String>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                // A transport or parsing failure is only logged here, so the view gets neither
                // callback, unlike a response with a non-zero code.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    log("uploadFiles:$e")
                }

                override fun onNext(result: Result<String>) {
                    if (result.code == 0 && result.data != null) {
                        mView?.showUpLoadHeadPortraits(result.data!!)
                    } else {
                        mView?.showUpLoadHeadPortraitsError(result.message)
                    }
                }

            })
    }
}

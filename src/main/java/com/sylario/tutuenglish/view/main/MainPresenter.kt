/*
 * Runs the main screen's network calls through the inherited httpRequest and service. Each result
 * is handed to the view through mView, which is skipped when the view is null, or saved to
 * preferences with SPUtils, or passed to a callback from the caller. getWeChatBindState chains two
 * requests: the WeChat bind state is asked for only after the user info has come back and been
 * saved.
 */
package com.sylario.tutuenglish.view.main

import com.blankj.utilcode.util.AppUtils
import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.base.MyUtils
import com.sylario.tutuenglish.data.mine.VersionUpdateReq
import com.sylario.tutuenglish.util.SystemUtil
import com.sylario.tutuenglish.util.app.SPUtils

class MainPresenter : BasePresenter<MainContract.View>(), MainContract.Presenter {

    override fun getWeChatBindState() {
        httpRequest(service.getUserInfo(), {
            SPUtils.saveUserInfo(it!!)
            // This request starts inside the user-info success lambda, so it always follows the
            // SPUtils.saveUserInfo call.
            httpRequest(service.isBindWeChat(), {
                mView?.onGetBindWeChatState(it!!)
            })
        })
    }

    override fun checkVersion(req: VersionUpdateReq) {
       httpRequest(service.checkVersion(req),{
           mView?.showUpdateDialog(it!!)
       },{
       })
    }

    override fun getAdMark(id: Int, onSuccess: (() -> Unit)?) {

        httpRequest(service.getAdMark(id), {
            onSuccess?.invoke()
        })
    }

    override fun getAdPopups() {
        httpRequest(service.getAdPopups(), {
            mView?.showAdPopups(it!!)

        })
    }

    override fun getLeftCourseList(onSuccess: (() -> Unit)?) {
        httpRequest(service.getLeftCourseList(), { mView?.showLeftCourseList(it!!)
            // onSuccess runs only after the view has received the course list.
            onSuccess?.invoke()
                   })
    }

    override fun getUserMark() {
        httpRequest(service.getUserMark(), {
            // Five flags from one response are each written to preferences.
            SPUtils.saveIShow(it!!.isIshow)
            SPUtils.savePromotion(it.isPromotion)
            SPUtils.saveTeaching(it.isTeaching)
            SPUtils.saveSchoolAreaId(it.schoolAreaId)
            SPUtils.savePromotionType(it.promotionType)
        })
    }

    fun getDeviceType() {
        val map = mutableMapOf<String, String>()
        // Builds a "brand-model-version" string from three SystemUtil values joined by hyphens.
        map["deviceType"] = SystemUtil.getDeviceBrand() + "-" + SystemUtil.getSystemModel() + "-" + SystemUtil.getSystemVersion()
        map["version"] = AppUtils.getAppVersionName()
        map["channelKey"] = MyUtils.getChannel()
        httpRequest(service.getDeviceType(map), {

        })
    }

    override fun checkBindPrimarySchoolBook(){
        httpRequest(service.hasBindPrimarySchoolBook(),{
            // Map.getValue throws if a key is absent, and the book id arrives as a string that is
            // parsed to Int.
            SPUtils.saveBookBindId(Integer.parseInt(it!!.getValue("learningBookId")))
            SPUtils.saveBookBindName(it.getValue("learningBookName"))
        })
    }

    override fun getTips(onSuccess: (List<String>) -> Unit){
        httpRequest(service.getTips(),{
            onSuccess(it!!)
        },{})
    }

   fun getExpTxt(callback:(String)->Unit){
       httpRequest(service.getExpSetting(),{
           // A missing "title" key gives the callback an empty string.
           callback(it!!["title"]?:"")
       })
   }
}

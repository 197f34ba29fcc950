/*
 * Runs the member purchase screen. Each method sends one request through httpRequest and, in the
 * callback, passes the response to the view. mView is read with ?., so nothing is shown when no
 * view is attached, but the !! on each response still runs. The five order methods (ZhiFuBao, WX,
 * Oppo, Vivo, HuaWei) differ only in service call and view callback. User info is always saved
 * before the view refreshes.
 */
package com.sylario.tutuenglish.view.pay.member

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.pay.OrderCreateReq
import com.sylario.tutuenglish.util.app.SPUtils

/*
* 用户会员等级
* */
class MemberPresenter : BasePresenter<MemberContract.View>(), MemberContract.Presenter {

    override fun getAdMark(id: Int) {
        // The user info request starts inside the mark callback, so it runs only after the mark
        // request succeeds.
        httpRequest(getService().getAdMark(id)) {
            httpRequest(getService().getUserInfo()) {
                SPUtils.saveUserInfo(it!!)
                mView?.refreshUI()
            }
        }
    }

    override fun getAdPopups() {
        httpRequest(getService().getAdPopups()) {
            mView?.showAdPopups(it!!)
        }
    }

    override fun getUserLevelList() {
        httpRequest(getService().getUserLevelList()) {
            // Copies the response because the View takes a MutableList.
            mView?.showUserLevelList(it!!.toMutableList())
        }
    }

    override fun getActivity() {
        httpRequest(getService().getActivity()) {
            mView?.showMemberActList(it!!.toMutableList())
        }
    }

    override fun createZhiFuBaoOrder(orderCreateReq: OrderCreateReq) {
        httpRequest(getService().zhiFuBaoOrderCreate(orderCreateReq)) {
            mView?.payZhiFuBaoOrder(it!!)
        }
    }

    override fun wxOrderCreate(orderCreateReq: OrderCreateReq) {
        httpRequest(getService().wxOrderCreate(orderCreateReq)) {
            mView?.payWxOrder(it!!)
        }
    }

    /**
     * Not declared in MemberContract.Presenter, so callers need the concrete MemberPresenter type.
     * The same holds for the Vivo and HuaWei variants.
     */
    fun createOppoCourseOrder(req: OrderCreateReq) {
        httpRequest(getService().oppoOrderCreate(req)) {
            mView?.payOppoOrder(it!!)
        }
    }

    fun createVivoCourseOrder(req: OrderCreateReq) {
        httpRequest(getService().vivoOrderCreate(req)) {
            mView?.payVivoOrder(it!!)
        }
    }

    fun createHuaWeiCourseOrder(req: OrderCreateReq) {
        httpRequest(getService().huaWeiOrderCreate(req)) {
            mView?.payHuaWeiOrder(it!!)
        }
    }

    override fun getUserInfo() {
        // Runs save, refreshUI, then showPayResult; getAdMark makes the same request but skips
        // showPayResult.
        httpRequest(getService().getUserInfo()) {
            SPUtils.saveUserInfo(it!!)
            mView?.refreshUI()
            mView?.showPayResult()
        }
    }
}

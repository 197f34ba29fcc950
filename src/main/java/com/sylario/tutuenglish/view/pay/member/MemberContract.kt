/*
 * Defines the member purchase screen contract. The presenter loads ad popups, membership levels
 * and activities, creates payment orders, and reloads user info. Each result comes back through
 * one matching View callback, either a show method or a pay method. refreshUI and showPayResult
 * close the user info reload.
 */
package com.sylario.tutuenglish.view.pay.member

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.course.AdPopups
import com.sylario.tutuenglish.data.pay.HuaWeiOrderInfo
import com.sylario.tutuenglish.data.pay.MemberAct
import com.sylario.tutuenglish.data.pay.MemberLevel
import com.sylario.tutuenglish.data.pay.OppoOrderInfo
import com.sylario.tutuenglish.data.pay.OrderCreateReq
import com.sylario.tutuenglish.data.pay.VivoOrderInfo
import com.sylario.tutuenglish.data.pay.WXOrderInfo
import com.sylario.tutuenglish.data.pay.ZhiFuBaoOrderInfo

object MemberContract {

    interface View : IBaseView {

        fun showAdPopups(adPopups: List<AdPopups>)

        fun showUserLevelList(memberLevelList: MutableList<MemberLevel>)

        fun showMemberActList(memberActList: MutableList<MemberAct>)

        fun payWxOrder(wxOrderInfo: WXOrderInfo)

        fun payZhiFuBaoOrder(zhiFuBaoOrderInfo: ZhiFuBaoOrderInfo)

        fun payOppoOrder(data: OppoOrderInfo)

        fun payVivoOrder(data: VivoOrderInfo)

        fun payHuaWeiOrder(data: HuaWeiOrderInfo)

        /**
         * Called only after fresh user info has been saved to SPUtils, so the view can read it
         * there.
         */
        fun refreshUI()

        /**
         * Called only from getUserInfo, right after refreshUI.
         */
        fun showPayResult()

    }

    interface Presenter : IBasePresenter<View> {

        fun getAdPopups()

        fun getUserLevelList()

        fun getActivity()

        /**
         * Records an ad mark for the id, then reloads and saves user info before refreshUI.
         */
        fun getAdMark(id: Int)

        fun createZhiFuBaoOrder(orderCreateReq: OrderCreateReq)

        fun wxOrderCreate(orderCreateReq: OrderCreateReq)

        fun getUserInfo()

    }

}

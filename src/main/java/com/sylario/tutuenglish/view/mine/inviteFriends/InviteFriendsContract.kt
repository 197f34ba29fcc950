/*
 * Declares the invite-friends exchange: the presenter fetches the invite poster and hands it to
 * the view as an InviteUrl.
 */
package com.sylario.tutuenglish.view.mine.inviteFriends

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.mine.InviteUrl

object InviteFriendsContract {

    interface Presenter : IBasePresenter<View> {
        fun getInvitePoster()//获取邀请海报
    }

    interface View : IBaseView {
        fun showInvitePoster(posterUrl: InviteUrl)//显示邀请海报
    }

}

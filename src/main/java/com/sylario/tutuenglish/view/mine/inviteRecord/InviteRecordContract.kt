/*
 * Declares the invite-record exchange: getInviteRecord on the presenter ends in showInviteRecord
 * with the list of invited users.
 */
package com.sylario.tutuenglish.view.mine.inviteRecord

import com.sylario.tutuenglish.base.IBasePresenter
import com.sylario.tutuenglish.base.IBaseView
import com.sylario.tutuenglish.data.mine.InviteUser

object InviteRecordContract {

    interface View : IBaseView {
        fun showInviteRecord(inviteUserList: List<InviteUser>)
    }

    interface Presenter : IBasePresenter<View> {
        fun getInviteRecord()
    }

}

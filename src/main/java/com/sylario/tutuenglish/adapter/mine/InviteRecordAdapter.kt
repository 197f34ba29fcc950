/*
 * Lists invited users, each with a nickname, the invite time as "yyyy-MM-dd HH:mm" and a fixed
 * "邀请成功" status. The row also has an avatar that is cropped and rounded by Glide.
 */
package com.sylario.tutuenglish.adapter.mine

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.common_library.utils.DisplayUtils
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.mine.InviteUser

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * 邀请记录适配器
 */
class InviteRecordAdapter(data: List<InviteUser>?) :
    BaseQuickAdapter<InviteUser, BaseViewHolder>(R.layout.item_invite_record, data) {

    /**
     * The time is formatted in the device's default locale and time zone.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    override fun convert(helper: BaseViewHolder, inviteUser: InviteUser) {
        // inviteDate goes through toLong and is read by Date as milliseconds since the epoch.
        helper.setText(R.id.tv_username,inviteUser.nickName)
            .setText(R.id.tv_invite_time,sdf.format(Date(inviteUser.inviteDate.toLong())))
            .setText(R.id.tv_invite_status, "邀请成功")
        // CenterCrop runs first, so rounding every corner with a 25dp radius is applied to the
        // cropped image. If loading fails, the round launcher icon is shown instead.
        Glide.with(mContext)
            .load(inviteUser.icon)
            .error(R.mipmap.ic_launcher_round)
            .transforms(
                CenterCrop(), RoundedCornersTransformation(
                    DisplayUtils.dp2px(mContext, 25f), 0, RoundedCornersTransformation.CornerType.ALL
                )
            )
            .into(helper.getView<ImageView>(R.id.iv_user_icon))
    }
}

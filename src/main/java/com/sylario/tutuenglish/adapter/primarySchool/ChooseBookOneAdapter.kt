/*
 * Binds one book per list row: its cover, with a fallback image if loading fails, its name and
 * description, five user avatar slots and a learner count. The count is shortened to units of 万
 * (ten thousand) once it reaches six digits.
 */
package com.sylario.tutuenglish.adapter.primarySchool

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.primarySchool.PrimarySchoolBook

class ChooseBookOneAdapter(
    data: List<PrimarySchoolBook>
) : BaseQuickAdapter<PrimarySchoolBook, BaseViewHolder>(R.layout.item_primary_school_choose_book_one, data) {
    override fun convert(helper: BaseViewHolder, item: PrimarySchoolBook) {
        Glide.with(mContext)
            .load(item.icon)
            .error(R.mipmap.learn_part_error)
            .into(helper.getView(R.id.bookImg))

        helper.setText(R.id.bookName, item.name)
        helper.setText(R.id.bookInfo, item.presentation)

        // The array runs from icon5 down to icon1, so the first random user icon fills icon5.
        val imgUsers = arrayOf<ImageView>(
            helper.getView(R.id.icon5),
            helper.getView(R.id.icon4),
            helper.getView(R.id.icon3),
            helper.getView(R.id.icon2),
            helper.getView(R.id.icon1)
        )

        // randomUserIcons must not be null, or the !! throws. Slots past the end of the list show
        // the default round icon without a circle crop, so three icons leave two slots on the
        // default.
        imgUsers.toList().forEachIndexed { index, imageView ->
            if (index < item.randomUserIcons!!.size) {
                Glide.with(mContext)
                    .load(item.randomUserIcons!![index])
                    .error(R.mipmap.ic_launcher_round)
                    .circleCrop()
                    .into(imageView)
            } else {
                Glide.with(mContext)
                    .load(R.mipmap.ic_launcher_round)
                    .into(imageView)
            }
        }

        var num = item.totalUsers!!.toString()
        // Six or more digits means 100000 or above. For example, 123456 / 10000f = 12.3456, which
        // formats as "12.35" and shows "12.35万人已学习", while 99999 stays as-is.
        if (num.length >= 6) {
            val f = String.format("%.02f", item.totalUsers!! / 10000f)
            num = "${f}万"
        }
        helper.setText(R.id.learnNum, "${num}人已学习")
    }
}

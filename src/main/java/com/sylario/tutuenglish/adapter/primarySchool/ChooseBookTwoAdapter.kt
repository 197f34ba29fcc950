/*
 * Binds each book row with its cover and name, and shows the learning marker only on the book
 * whose id matches the bound book id stored through SPUtils.
 */
package com.sylario.tutuenglish.adapter.primarySchool

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.primarySchool.PrimarySchoolBook
import com.sylario.tutuenglish.util.app.SPUtils

class ChooseBookTwoAdapter(
    data: List<PrimarySchoolBook>
) : BaseQuickAdapter<PrimarySchoolBook, BaseViewHolder>(R.layout.item_primary_school_choose_book_two, data) {

    /**
     * Read once, when the adapter is built. If the bound book changes, this must be reassigned and
     * the rows rebound before the marker moves.
     */
    var id = SPUtils.getBookBindId()

    override fun convert(helper: BaseViewHolder, item: PrimarySchoolBook) {
        Glide.with(mContext)
            .load(item.icon)
            .error(R.mipmap.learn_part_error)
            .into(helper.getView(R.id.bookImg))

        helper.setText(R.id.bookName, item.name)
        // setGone makes the marker visible when the ids match and gone otherwise.
        helper.setGone(R.id.learning, item.id.toInt() == id)
    }
}

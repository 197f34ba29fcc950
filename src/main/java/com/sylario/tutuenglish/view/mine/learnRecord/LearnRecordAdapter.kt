/*
 * Binds each learning record to an item_learn_record row: the icon (part_error image on failure),
 * the creation time, "textbook-unit" and the part title.
 */
package com.sylario.tutuenglish.view.mine.learnRecord

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.mine.LearnRecordListResp

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LearnRecordAdapter(data: List<LearnRecordListResp>) : BaseQuickAdapter<LearnRecordListResp, BaseViewHolder>(R.layout.item_learn_record, data) {
    override fun convert(helper: BaseViewHolder, item: LearnRecordListResp) {
        Glide.with(mContext).load(item.icon).error(R.mipmap.part_error).into(helper.getView<ImageView>(R.id.icon))

        // createdAt is read as epoch milliseconds. A new formatter in the device locale is built
        // on each bind.
        helper.setText(R.id.time, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(item.createdAt)))


        // Joins the two names with a hyphen, e.g. "Book 1-Unit 2".
        helper.setText(R.id.unit, "${item.textbookName}-${item.unitName}")
        helper.setText(R.id.part, item.partTitle)
    }
}

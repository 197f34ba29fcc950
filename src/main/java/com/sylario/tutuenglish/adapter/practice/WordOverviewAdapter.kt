/*
 * Binds word cards for an overview: Glide loads each SourceVOS icon into the image view, and the
 * item's text is shown after filterChinese is applied.
 */
package com.sylario.tutuenglish.adapter.practice

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.practice.SourceVOS
import com.sylario.tutuenglish.util.app.CommonUtils.filterChinese

class WordOverviewAdapter(data: List<SourceVOS>?) : BaseQuickAdapter<SourceVOS, BaseViewHolder>(R.layout.item_word_overview, data) {

    override fun convert(helper: BaseViewHolder, item: SourceVOS) {
        Glide.with(mContext).load(item.icon).into(helper.getView<ImageView>(R.id.sd_view))
        helper.setText(R.id.tv_content,filterChinese(item.text))
    }
}

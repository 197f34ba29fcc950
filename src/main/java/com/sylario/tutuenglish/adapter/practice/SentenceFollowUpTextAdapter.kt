/*
 * RecyclerView adapter that shows each word of the follow-up sentence as its own item.
 */
package com.sylario.tutuenglish.adapter.practice

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R

/**
 * The words of the follow-up sentence, one TextView (tv_media) each.
 */
class SentenceFollowUpTextAdapter(data: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_sentence_follow_up_text, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        // Sets only the text; the items are plain strings with no score or styling.
        helper.setText(R.id.tv_media, item)
    }
}

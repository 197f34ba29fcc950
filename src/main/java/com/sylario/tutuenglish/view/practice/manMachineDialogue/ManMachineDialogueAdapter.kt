/*
 * Binds each SourceVOS to its item view and attaches the state object at the same adapter
 * position.
 */
package com.sylario.tutuenglish.view.practice.manMachineDialogue

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.practice.SourceVOS

class ManMachineDialogueAdapter(data: MutableList<SourceVOS>) : BaseQuickAdapter<SourceVOS, BaseViewHolder>(R.layout.item_man_machine_dialogue, data) {

    /**
     * setItemCache must be called before any binding. The array needs at least as many entries as
     * the data list, because convert reads it by position.
     */
    private lateinit var mItemCache: Array<ManMachineDialogueItemData>

    override fun convert(helper: BaseViewHolder, item: SourceVOS) {
        helper.getView<ManMachineDialogueItemView>(R.id.root).run {
            initData(item)
            setCache(mItemCache[helper.adapterPosition])
        }
    }

    fun setItemCache(itemCache: Array<ManMachineDialogueItemData>) {
        mItemCache = itemCache
    }
}

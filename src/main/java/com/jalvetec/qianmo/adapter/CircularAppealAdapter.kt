/*
 * Node adapter combining ModelProvider and AppealProvider. The add-picture callback is handed to
 * AppealProvider, and taps on ivCircularMessage go to the child click listener.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.widget.detail.CircularModelEntity

class CircularAppealAdapter(onItemAddPicture: (Int, Int) -> Unit) : BaseNodeAdapter() {
    init {
        addNodeProvider(ModelProvider())
        addNodeProvider(AppealProvider(onItemAddPicture))
        addChildClickViewIds(R.id.ivCircularMessage)
    }
    /**
     * CircularModelEntity nodes get type 0 and every other node gets type 1. BaseNodeAdapter picks
     * the provider whose itemViewType matches this value.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when (data[position] is CircularModelEntity) {
            true -> 0
            else -> 1
        }
    }
}

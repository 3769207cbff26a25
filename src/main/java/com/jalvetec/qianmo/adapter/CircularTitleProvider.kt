/*
 * Renders title nodes of a node-based list as item_circular_title rows, putting a GenreEntity's
 * name into tvSkillTitle.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.GenreEntity

class CircularTitleProvider : BaseNodeProvider(){
    /**
     * The owning node adapter must report type 0 for title nodes, or they will not be routed to
     * this provider.
     */
    override val itemViewType: Int
        get() = 0
    override val layoutId: Int
        get() = R.layout.item_circular_title

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        // A node that is not a GenreEntity leaves the title text untouched.
        val titleEntity = data as? GenreEntity
        titleEntity?.let {
            helper.setText(R.id.tvSkillTitle,titleEntity.name)
        }
    }

}

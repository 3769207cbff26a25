/*
 * Draws a GenreEntity as a section title with its name. It is registered as view type 0, so
 * ModelLabelAllAdapter uses it for genre nodes, and other node types are left unbound.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.GenreEntity

class ModelTitleProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 0
    override val layoutId: Int
        get() = R.layout.item_circular_title

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        if (data is GenreEntity) {
            helper.setText(R.id.tvSkillTitle, data.name)
        }
    }
}

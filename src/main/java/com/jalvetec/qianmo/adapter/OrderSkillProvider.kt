/*
 * Renders the type-0 genre nodes of the order skill list as a title row showing the genre name.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.order.GenreEntity

class OrderSkillProvider : BaseNodeProvider() {

    override val itemViewType: Int = 0

    override val layoutId: Int = R.layout.item_skill_title

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        // A node of another class returns early, leaving whatever title the recycled row showed
        // before.
        val pBean = data as? GenreEntity ?: return
        helper.setText(R.id.tvSkillTitle, pBean.name)
    }

}

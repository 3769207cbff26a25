/*
 * Writes a GenreEntity's name into the section title layout as view type 0; a node of any other
 * class leaves the row as it was.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.GenreEntity

class ConfirmOrderProvider : BaseNodeProvider() {
    override val itemViewType: Int = 0

    override val layoutId: Int = R.layout.item_skill_title

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        (data as? GenreEntity)?.apply {
            helper.setText(R.id.tvSkillTitle,name)
        }
    }
}

/*
 * Renders full-width genre header rows of view type 0 from the title layout, showing a
 * GenreEntity's name; nodes of any other class are left unbound.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.GenreEntity

class SquareHeaderProvider : BaseNodeProvider() {
    override val itemViewType: Int = 0
    override val layoutId: Int = R.layout.item_circular_title

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        (data as? GenreEntity)?.let {
            helper.setText(R.id.tvSkillTitle, it.name)
        }
    }

}

/*
 * Binds a genre node into the circular title layout by writing its name into the title view; any
 * node that is not a GenreEntity is skipped without touching the view.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.GenreEntity

class PlaceOrderProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 0
    override val layoutId: Int
        get() = R.layout.item_circular_title

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        // A safe cast with an early return leaves the recycled view showing its previous text when
        // the node has another type.
        val genre = data as? GenreEntity ?: return
        helper.setText(R.id.tvSkillTitle, genre.name)
    }
}

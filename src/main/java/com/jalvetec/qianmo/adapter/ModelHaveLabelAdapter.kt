/*
 * Shows each GenreEntity as a titled block whose tags fill a nested three-column grid. Each
 * HaveLabelViewHolder carries its own child adapter, and convert refills that adapter with the
 * genre's list.
 */
package com.jalvetec.qianmo.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.GenreEntity

class ModelHaveLabelAdapter : BaseQuickAdapter<GenreEntity, HaveLabelViewHolder>(R.layout.item_model_have_label) {
    override fun convert(helper: HaveLabelViewHolder, item: GenreEntity) {
        helper.setText(R.id.tvTitle, item.name)
        // Replacing the data of the holder's own adapter makes a recycled row show this genre's
        // items instead of the previous ones.
        helper.adapter.replaceData(item.list)
    }

    /**
     * Runs once per holder, so the layout manager and the item decoration are not added again on
     * each rebind; adding them in convert would stack the spacing.
     */
    override fun onItemViewHolderCreated(viewHolder: HaveLabelViewHolder, viewType: Int) {
        viewHolder.getView<RecyclerView>(R.id.rvHaveLabelContainer).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = viewHolder.adapter
            addItemDecoration(GridItemDecoration(0, ScreenUtil.dip(context, 15)))
        }
    }
}

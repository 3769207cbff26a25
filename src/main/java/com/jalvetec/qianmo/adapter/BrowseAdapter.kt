/*
 * Binds browsing-history rows to the area name, the person's name, an online badge and a rounded
 * image taken from the entry's horizontal image. LoadMoreModule adds paging.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.BroseListEntity
import com.jalvetec.qianmo.utils.loadRoundImage

class BrowseAdapter : BaseQuickAdapter<BroseListEntity, BaseViewHolder>(R.layout.item_browse), LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: BroseListEntity) {
        val imageView = helper.getView<ImageView>(R.id.ivAvatar)
        val online = helper.getView<TextView>(R.id.tvOnline)

        helper.setText(R.id.tvAreaName, item.area_name)
                .setText(R.id.tvName, item.name)

        // The badge shows only for is_online == 1. GONE removes it from the layout instead of
        // leaving an empty gap.
        if (item.is_online == 1) {
            online.visibility = View.VISIBLE
        } else {
            online.visibility = View.GONE
        }

        val images = item.images

        // No image is loaded when images or its horizontal field is null. The radius is the
        // literal 30, passed without ScreenUtil.dip conversion.
        images?.horizontal?.let {
            loadRoundImage(imageView, it, 30)
        }
    }

}

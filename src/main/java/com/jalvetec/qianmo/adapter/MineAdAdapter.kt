/*
 * Shows ad images cropped into rows whose height is fixed when each holder is created, with a play
 * icon only over video ads.
 */
package com.jalvetec.qianmo.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.AD
import com.jalvetec.qianmo.utils.loadCropImage

class MineAdAdapter : BaseQuickAdapter<AD, BaseViewHolder>(R.layout.item_mine_ad_article) {

    override fun convert(holder: BaseViewHolder, item: AD) {
        holder.getView<ImageView>(R.id.ivAd).loadCropImage(item.image
                ?: "")
        holder.setVisible(R.id.ivPlay, item.type == AD.TYPE_VIDEO)

    }

    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        viewHolder.itemView.apply {
            // Height is 0.435 times the screen width less ScreenUtil.dip(context, 30); e.g. width
            // 1080 and dip 90 give 990 * 0.435 = 430.65, truncated to 430.
            val height = (ScreenUtil.getScreenWidth(this@MineAdAdapter.context) - ScreenUtil.dip(this@MineAdAdapter.context, 30)) * 0.435
            layoutParams.height = height.toInt()
        }
    }
}

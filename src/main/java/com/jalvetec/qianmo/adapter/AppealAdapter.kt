/*
 * Shows the parties in a refund appeal. Each row has avatar, name, time, a sentence joining
 * nickname, time and the action, the appeal reason, the requested refund amount, and a grid of
 * attached images. Rows use OrderViewHolder: its imgAdapter is attached to the image grid once at
 * holder creation and receives the row's images on each bind.
 */
package com.jalvetec.qianmo.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.order.AppealUserEntity
import com.jalvetec.qianmo.utils.loadCircleImage

class AppealAdapter :
    BaseQuickAdapter<AppealUserEntity, OrderViewHolder>(R.layout.item_appeal) {


    override fun onItemViewHolderCreated(viewHolder: OrderViewHolder, viewType: Int) {

        viewHolder.getView<RecyclerView>(R.id.rvImages).apply {
            this.addItemDecoration(
                GridItemDecoration(
                    outDecorationPadding = 0,
                    inDecorationPadding = ScreenUtil.dip(context, 14),
                )
            )
            // Three columns, with 14dp between cells and no outer padding.
            layoutManager = GridLayoutManager(this.context, 3)
            adapter = viewHolder.imgAdapter
        }
    }

    override fun convert(helper: OrderViewHolder, item: AppealUserEntity) {
        var authorName = ""
        // A user_type of 1 gives the "发起了申诉退款" text. Every other value, including 0 or 2, gives
        // "拒绝了申诉退款".
        when (item.user_type) {
            1 -> authorName = "发起了申诉退款"
            else -> authorName = "拒绝了申诉退款"
        }
        helper
            .getView<ImageView>(R.id.ivAvatar)
            .loadCircleImage(item.avatar.toString())
        // toMutableList hands the image adapter a new list, separate from the entity's images.
        helper.imgAdapter.setNewData(item.images.toMutableList())
        helper.setText(
            R.id.tvName,
            item.nickname
        )
            .setText(
                R.id.tvTime,
                item.create_time
            )
            .setText(
                R.id.tvAnimal,
                "${item.nickname}于${item.create_time}$authorName"
            )
            .setText(
                R.id.tvContent,
                "申诉原因： " + item.content
            )
            .setText(
                R.id.tvRefund,
                "申请退款数量：" + item.appeal_refund_gif + "模币"
            )
    }
}

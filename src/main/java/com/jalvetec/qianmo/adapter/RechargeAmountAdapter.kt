/*
 * Shows recharge options as a single-choice list: each row shows the money amount and the gold
 * amount, and only the row at selectedPosition is marked selected.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.RechargeListEntity

class RechargeAmountAdapter :
    BaseQuickAdapter<RechargeListEntity, BaseViewHolder>(R.layout.item_recharge_amount) {
    /**
     * The default of 0 selects the first row. Setting it rebinds every row, so the old selection
     * is cleared and the new one is marked in one pass.
     */
    var selectedPosition = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(helper: BaseViewHolder, item: RechargeListEntity) {
        // The selected state goes on the whole row, so the row layout can style both texts from
        // it.
        helper.itemView.isSelected = helper.adapterPosition == selectedPosition
        helper.setText(R.id.tvRMB, item.money.toString())
            .setText(R.id.tvMobBean, "${item.gold}模币")


    }

}

/*
 * Binds money-log entries to item_account rows in a load-more list. Each row shows the remark and
 * creation time, plus a signed gold amount whose colour and sign are chosen by the entry type.
 */
package com.jalvetec.qianmo.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.MoneyLogEntity

class AccountAdapter :
    BaseQuickAdapter<MoneyLogEntity, BaseViewHolder>(R.layout.item_account),
    LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: MoneyLogEntity) {
        helper.setText(R.id.tvTitle, item.remark)
            .setText(R.id.tvTime, item.create_time)
        helper.getView<TextView>(R.id.tvPrice).apply {
            // Types 1, 3 and 4 show as a red credit, so 20 becomes "+20". Types 2 and 5 show as
            // "-20" in bl_33. Any other type sets nothing, so a recycled row keeps its previous
            // text and colour.
            when (item.type) {
                1, 3, 4 -> {
                    setTextColor(context.resources.getColor(R.color.red_e1))
                    text =
                        "+${item.gold.toString()}"
                }
                2, 5 -> {
                    setTextColor(context.resources.getColor(R.color.bl_33))
                    text =
                        "-${item.gold.toString()}"
                }
            }
        }
    }
}

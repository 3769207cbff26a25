/*
 * Renders saved addresses into item_address rows in a load-more list. Each row shows a default
 * tag, name with mobile, and a full address. The delete and update buttons are registered as child
 * click targets, so the host's child-click listener receives taps on them.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.AddressDetailEntity

class AddressAdapter :
    BaseQuickAdapter<AddressDetailEntity, BaseViewHolder>(R.layout.item_address),
    LoadMoreModule {

    init {
        addChildClickViewIds(R.id.tvDelete, R.id.tvUpdate)
    }

    override fun convert(helper: BaseViewHolder, item: AddressDetailEntity) {
        // Only the default address shows the default tag.
        if (item.is_default == 1){
            // Both branches set visibility because holders are reused; without the GONE branch a
            // non-default row could keep a recycled default tag.
            helper.getView<TextView>(R.id.tvDefault).visibility=View.VISIBLE
        } else helper.getView<TextView>(R.id.tvDefault).visibility=View.GONE

        // Name and mobile are separated by three spaces. Province, city, town and street are
        // joined with no separator.
        helper.setText(
            R.id.tvUserName,
            "${item.name}   ${item.mobile}"
        )
            .setText(
                R.id.tvDetail,
                "${item.province_text}${item.city_text}${item.town_text}${item.address}"
            )
    }
}

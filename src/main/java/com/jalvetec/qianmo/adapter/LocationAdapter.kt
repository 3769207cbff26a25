/*
 * Binds each CitiesEntity to a row by writing only its name into tvCity; no other field is shown.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.CitiesEntity

class LocationAdapter : BaseQuickAdapter<CitiesEntity, BaseViewHolder>(R.layout.item_location) {
    override fun convert(helper: BaseViewHolder, item: CitiesEntity) {
        helper.setText(R.id.tvCity, item.name)
    }
}

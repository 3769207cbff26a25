/*
 * Shows each string item as one tvHonor text row, reusing HaveLabelViewHolder although only its
 * text is set.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jalvetec.qianmo.R

class ModelHonorAdapter : BaseQuickAdapter<String, HaveLabelViewHolder>(R.layout.item_model_honor_item) {

    override fun convert(helper: HaveLabelViewHolder, item: String) {
        helper.setText(R.id.tvHonor, item)
    }
}

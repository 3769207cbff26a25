package com.jalvetec.qianmo.ui.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R

/**
 * Tags of the latest comment on the model info page, one chip per tag.
 */
class ModelLabelAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_model_label) {
    override fun convert(helper: BaseViewHolder, item: String) {
        // Each tag string is shown as it is; an empty string still gives an empty chip.
        helper.setText(R.id.tvLabel, item)
    }
}

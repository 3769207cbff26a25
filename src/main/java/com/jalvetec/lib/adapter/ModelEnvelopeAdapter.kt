/*
 * Shows integer amounts, each followed by a fixed suffix, and keeps one selected row: a click
 * stores its position and redraws all rows, and binding marks the matching row selected.
 */
package com.jalvetec.lib.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.R

class ModelEnvelopeAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_model_envelope) {
    /**
     * -1 means no row is selected; only the click listener changes it.
     */
    var selectedPosition = -1
        private set
    init {
        this.setOnItemClickListener { _, _, position ->
            selectedPosition = position
            notifyDataSetChanged()
        }

        selectedPosition = -1
    }

    override fun convert(helper: BaseViewHolder, item: Int) {
        helper.setText(R.id.tvContent, "$item" + "模币")

        helper.getView<View>(R.id.tvContent).isSelected = selectedPosition == helper.adapterPosition
    }
}

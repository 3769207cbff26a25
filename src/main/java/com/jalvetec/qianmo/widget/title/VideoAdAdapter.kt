/*
 * Binds item_video_ad rows with fixed title and name text. The String item itself is never read,
 * so only the size of the list decides how many rows appear.
 */
package com.jalvetec.qianmo.widget.title

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R

class VideoAdAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_video_ad) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tvTitle, "教你几招，让荒废的肌肤快速重返新生快速重返…")
                .setText(R.id.tvName, "苏大娘")
    }

}

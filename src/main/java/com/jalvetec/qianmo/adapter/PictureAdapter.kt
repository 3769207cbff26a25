/*
 * Shows a list of image URL strings, each loaded into a rounded image view.
 */
package com.jalvetec.qianmo.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.loadRoundImage

class PictureAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_circular_detail_pic) {

    override fun convert(helper: BaseViewHolder, item: String) {
        val pic = helper.getView<ImageView>(R.id.ivPicture)
        // The corner radius is 10 dp converted to pixels for the current screen density.
        pic.loadRoundImage(item, ScreenUtil.dip(context, 10))
    }

}

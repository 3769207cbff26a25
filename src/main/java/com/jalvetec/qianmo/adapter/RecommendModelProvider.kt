/*
 * Binds a recommended model node into a card with a rounded horizontal image, name, area,
 * measurements and tags. Tapping the card opens ModelDetailActivity when the model has an id.
 * Nodes of other classes are ignored.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.ModelRecommendEntity
import com.jalvetec.qianmo.ui.home.ModelDetailActivity
import com.jalvetec.qianmo.utils.loadRoundImage

class RecommendModelProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 4
    override val layoutId: Int
        get() = R.layout.item_home_model


    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        val model = data as? ModelRecommendEntity ?: return
        helper.getView<ImageView>(R.id.ivModel).apply {
            // The card uses only the horizontal image. If images or its horizontal field is null,
            // an empty string is loaded.
            loadRoundImage(model.images?.horizontal ?: "", ScreenUtil.dip(this@RecommendModelProvider.context, 10))
        }

        helper.setText(R.id.tvModelName, model.name)
            .setText(R.id.tvAddress, if (model.area_name.isNullOrEmpty()) "未定位" else model.area_name)
            .setText(R.id.tvBWH, "三围：${model.bust}/${model.waist}/${model.hipline}")
            .setText(R.id.tvTrait, model.tags_name)
            .setVisible(R.id.tvPartTimeJob, false)

    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val model = data as? ModelRecommendEntity ?: return
        // Without an id nothing happens on tap, so no detail page is opened for an unknown model.
        if (null != model.id) {
            ModelDetailActivity.open(context, model.id)
        }
    }


}

/*
 * Binds search results of type ModelEntity into rows with a circular avatar, a name and a grade
 * label. LoadMoreModule gives the adapter the library's paged load-more support.
 */
package com.jalvetec.qianmo.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.ModelEntity
import com.jalvetec.qianmo.utils.TextUtils
import com.jalvetec.qianmo.utils.loadCircleImage

class SearchProductAdapter :
    BaseQuickAdapter<ModelEntity, BaseViewHolder>(R.layout.item_search),
    LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: ModelEntity) {
        // A null vertical is turned into an empty string before it reaches loadCircleImage.
        helper.getView<ImageView>(R.id.ivAvatar).loadCircleImage(item.vertical ?: "")
        val gradeView = helper.setText(R.id.tvNickname, item.name)
            .getView<TextView>(R.id.tvGrade)
        item.is_model
        // TextUtils.textGrade builds the grade text from level and star, with the third argument
        // fixed at 1, and writes it into gradeView.
        TextUtils.textGrade(
            item.level,
            item.star,
            1,
            gradeView
        )
    }
}

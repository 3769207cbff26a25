/*
 * Renders one selectable tag chip per TagsEntity node and caps how many can be selected at once.
 * convert binds the name and the selected flag, then sets a click listener that toggles the label
 * view's selected state. The listener keeps a running selectedCount shared by every row this
 * provider draws. Deselecting always goes through, while selecting is refused with a toast once
 * the count reaches maxCount. Each accepted toggle is reported through onItemClick, and the entity
 * itself is not changed here.
 */
package com.jalvetec.qianmo.adapter

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.TagsEntity

class CircularLabelProvider(var maxCount: Int, var selectedCount: Int, private val onItemClick: (TagsEntity) -> Unit) :
    BaseNodeProvider() {
    override val itemViewType: Int
        get() = 1
    override val layoutId: Int
        get() = R.layout.item_circular_square_label

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        (data as? TagsEntity)?.let{
            val view = helper.getView<View>(R.id.tvLabel)
            helper.setText(R.id.tvLabel, it.name)
            view.isSelected = it.selected
        }

        helper.getView<View>(R.id.tvLabel).setOnClickListener {
            val v = helper.getView<View>(R.id.tvLabel)
            // The deselect path is checked first, so a selected chip can still be cleared when the
            // limit is reached.
            if (v.isSelected) {
                selectedCount--
                selectedCount
                v.isSelected = !v.isSelected
                (data as? TagsEntity)?.let{
                    onItemClick.invoke(it)}
                return@setOnClickListener
            }
            // With maxCount 3, a count of 2 allows the selection and raises the count to 3. The
            // next attempt then shows the toast.
            if (selectedCount < maxCount) {
                (data as? TagsEntity)?.let{
                    v.isSelected = !v.isSelected
                    onItemClick.invoke(it)
                    selectedCount++
                    selectedCount
                }

            } else {
                ToastUtil.show("最多只能选择${maxCount}个标签")
            }
        }
    }

    /**
     * Makes the label fill the row width and gives it a 12 dp bottom margin. This relies on its
     * layout params being MarginLayoutParams, and the cast throws otherwise.
     */
    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        val root = viewHolder.getView<View>(R.id.tvLabel)
        root.layoutParams.run {
            viewHolder.getView<View>(R.id.tvLabel).layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            viewHolder.getView<View>(R.id.tvLabel).layoutParams.run {
                (this as ViewGroup.MarginLayoutParams).bottomMargin = ScreenUtil.dip(root.context, 12)
            }
        }
    }
}

/*
 * Shows UserLabelEntity nodes in a drag-sortable list. getItemType sends each node to one of three
 * providers by its id, and the drag module is replaced by LabelDragModule. getIds reads the
 * current order of positive ids back out.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.module.BaseDraggableModule
import com.chad.library.adapter.base.module.DraggableModule
import com.jalvetec.qianmo.entity.home.UserLabelEntity

class MineLabelAdapter(onItemClick: (Int) -> Unit, onItemDelete: (Int) -> Unit) : BaseNodeAdapter(), DraggableModule {
    var editMode = false
        set(value) {
            // Rebinds every row only when the mode actually changes, so setting the same value
            // twice does nothing.
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    init {
        addNodeProvider(RecommendProvider(onItemClick))
        addNodeProvider(AttentionProvider(onItemClick))
        addNodeProvider(LabelProvider(onItemClick, onItemDelete))

        // Dragging starts on long press rather than through a separate handle.
        draggableModule?.isDragEnabled = true
        draggableModule?.isDragOnLongPressEnabled = true
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val id = (data[position] as? UserLabelEntity)?.id ?: 0L
        // A negative id is itself the view type, so it must equal some provider's itemViewType;
        // e.g. id -2 gives type -2, while ids 0 and above, and non-label nodes read as 0, all give
        // type 1.
        return if (id < 0) id.toInt() else 1
    }

    override fun addDraggableModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseDraggableModule {
        return LabelDragModule(this)
    }

    fun getIds(): List<Long> {
        // Keeps list order and drops ids of zero or below, so negative-id entries never appear in
        // the result.
        return data.mapNotNull { (it as? UserLabelEntity)?.id }.filter { it > 0 }
    }
}

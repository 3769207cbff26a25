/*
 * Swaps the draggable module's ItemTouchHelper for one built on the module's own callback that
 * refuses drag starts for the first two positions.
 */
package com.jalvetec.qianmo.adapter

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseDraggableModule

class LabelDragModule(adapter: BaseQuickAdapter<*, *>) : BaseDraggableModule(adapter) {
    init {
        // The first two items cannot be dragged
        itemTouchHelper = object:ItemTouchHelper(itemTouchHelperCallback){
            override fun startDrag(viewHolder: RecyclerView.ViewHolder) {
                // NO_POSITION is -1, so a holder that is not bound is refused as well.
                if (viewHolder.adapterPosition > 1){
                    super.startDrag(viewHolder)
                }
            }
        }
    }
}

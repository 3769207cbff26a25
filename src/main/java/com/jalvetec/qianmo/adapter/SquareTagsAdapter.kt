/*
 * Shows genre headers and tags in one node list and keeps a capped set of selected tag ids. The
 * same SparseIntArray is handed to the label provider, which reads it on bind. Every change is
 * therefore followed by notifyDataSetChanged to redraw the selection, and by labelsChange with the
 * live array.
 */
package com.jalvetec.qianmo.adapter

import android.util.SparseIntArray
import androidx.core.util.putAll
import androidx.core.util.remove
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.qianmo.entity.mine.GenreEntity
import com.jalvetec.qianmo.entity.mine.TagsEntity

class SquareTagsAdapter(
    private val maxSelectedCount: Int,
    private val labelsChange: (SparseIntArray) -> Unit
) : BaseNodeAdapter() {
    private val selectedLabels = SparseIntArray(maxSelectedCount)

    init {
        addFullSpanNodeProvider(SquareHeaderProvider())
        addNodeProvider(SquareLabelProvider(selectedLabels) {
            // it is the clicked adapter position; a non-tag node or a null id yields id 0.
            val label = data[it]
            val labelId = (label as? TagsEntity)?.id ?: 0
            when {
                // Ids are stored as both key and value, so searching values finds the same entry
                // the provider finds by key.
                selectedLabels.indexOfValue(labelId) >= 0 -> {//已选择，再次点击取消选择
                    selectedLabels.remove(labelId, labelId)
                    notifyDataSetChanged()
                    labelsChange(selectedLabels)
                }
                // With maxSelectedCount 3 and three already chosen, a fourth click falls through
                // to the toast branch.
                selectedLabels.size() < maxSelectedCount -> {
                    selectedLabels.put(labelId, labelId)
                    notifyDataSetChanged()
                    labelsChange(selectedLabels)
                }
                else -> {
                    ToastUtil.show("只能选择三个标签哦")
                }
            }
        })
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        // Types 0 and 1 match the itemViewType of the header and label providers.
        return if (data[position] is GenreEntity) {
            0
        } else {
            1
        }
    }

    fun setSelectedLabels(labels: SparseIntArray) {
        // Oversized input is rejected whole, and the current selection is kept.
        if (labels.size() > maxSelectedCount) {
            ToastUtil.show("选择的标签不能多余3个哦")
        } else {
            selectedLabels.clear()
            selectedLabels.putAll(labels)
            notifyDataSetChanged()
        }
    }
}

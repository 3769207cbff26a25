package com.jalvetec.qianmo.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.widget.decoration.GridItemDecoration
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.UploadUIEntity

/**
 * @describe: 申诉内容（原因、退款数量、凭证）
 *
 * Appeal form shown under an expanded model row (view type 1). Typed reason and refund are written
 * back to the AppealUIEntity; the add tile of the picture grid calls onItemAddPicture with the
 * node's position in the adapter data and the most pictures allowed.
 */
class AppealProvider(private val onItemAddPicture: (Int, Int) -> Unit) : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 1
    override val layoutId: Int
        get() = R.layout.item_appeal_form

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        AppealViewHolder(parent.getItemView(layoutId))

    override fun convert(helper: BaseViewHolder, data: BaseNode) {
        // Any other holder or node type is left unbound.
        val holder = helper as? AppealViewHolder ?: return
        val appeal = data as? AppealUIEntity ?: return
        holder.setText(R.id.tvAppealGold, "兼职金额：${appeal.gold}模币")
            .setText(R.id.etReason, appeal.reason)
            .setText(R.id.etRefund, appeal.refund)
        // The grid gets a copy, so its own edits never change appeal.certificate directly.
        holder.imageViewAdapter.setNewData(appeal.certificate.toMutableList())
    }

    /**
     * Listeners are attached once per holder, so the appeal is looked up by position at event time.
     */
    override fun onViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        val holder = viewHolder as? AppealViewHolder ?: return
        // convert's setText also fires this, writing the shown text back to the node.
        holder.getView<EditText>(R.id.etReason).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                appealAt(holder)?.reason = s?.toString()
            }
        })
        holder.getView<EditText>(R.id.etRefund).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                appealAt(holder)?.refund = s?.toString()
            }
        })
        // Set up once here; adding the decoration in convert would stack one per bind.
        holder.getView<RecyclerView>(R.id.rvCertificate).apply {
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(GridItemDecoration(0, ScreenUtil.dip(context, 10)))
            adapter = holder.imageViewAdapter
        }
        // The add tile asks the host for pictures for this node.
        holder.imageViewAdapter.setOnItemClickListener { _, _, position ->
            if (holder.imageViewAdapter.data[position].itemType == UploadUIEntity.TYPE_ADD) {
                // Sends the index in adapter data (header count removed), not the holder's raw
                // adapter position.
                positionOf(holder)?.let { onItemAddPicture(it, holder.imageViewAdapter.maxCount) }
            }
        }
        // Deleting a picture drops it from the appeal's certificates and redraws the grid.
        holder.imageViewAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.ivDelete) {
                // Rebuilds the list without the tapped index; an index past the end removes
                // nothing.
                appealAt(holder)?.let { appeal ->
                    appeal.certificate = appeal.certificate.filterIndexed { index, _ -> index != position }
                    holder.imageViewAdapter.setNewData(appeal.certificate.toMutableList())
                }
            }
        }
    }

    /**
     * Position of the holder's node in the adapter data, or null while it is not bound.
     */
    private fun positionOf(holder: BaseViewHolder): Int? {
        // One header and adapterPosition 3 give data index 2; NO_POSITION (-1) gives null.
        val position = holder.adapterPosition - (getAdapter()?.headerLayoutCount ?: 0)
        return if (position >= 0) position else null
    }

    /**
     * Null also when the index is past the data or the node is not an AppealUIEntity.
     */
    private fun appealAt(holder: BaseViewHolder): AppealUIEntity? =
        positionOf(holder)?.let { getAdapter()?.data?.getOrNull(it) as? AppealUIEntity }
}

/*
 * Upload grid adapter that mixes picked images (TYPE_DATA) with one trailing add tile (TYPE_ADD),
 * holding at most maxCount rows. init seeds the list with a lone add tile. setNewData and setData
 * rebuild the list in containAddData, so the add tile appears only while there is room below
 * maxCount. Taps on ivDelete go to the child click listener.
 */
package com.jalvetec.qianmo.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.UploadUIEntity
import com.jalvetec.qianmo.entity.mine.UploadUIEntity.Companion.TYPE_ADD
import com.jalvetec.qianmo.entity.mine.UploadUIEntity.Companion.TYPE_DATA
import com.jalvetec.qianmo.utils.loadRoundImage

class CertifiedImgAdapter(val maxCount: Int) : BaseMultiItemQuickAdapter<UploadUIEntity, BaseViewHolder>(null) {

    /**
     * Working list rebuilt by setNewData and setData. It is cleared at the start of each call, so
     * earlier contents never carry over.
     */
    var containAddData = mutableListOf<UploadUIEntity>()

    init {
        addItemType(TYPE_DATA, R.layout.item_upload_data)
        addItemType(TYPE_ADD, R.layout.item_upload_add)
        // Starting with only the add tile lets an empty grid still offer a way to add the first
        // image.
        val dataEntity = UploadUIEntity().apply {
            this.itemType = TYPE_ADD
        }
        addData(dataEntity)
        addChildClickViewIds(R.id.ivDelete)
    }

    override fun convert(helper: BaseViewHolder, item: UploadUIEntity) {
        // Add tiles need no binding. Data tiles load an image only when filePath is non-null and
        // non-empty.
        if (helper.itemViewType == TYPE_DATA) {
            item.filePath?.let {
                if (it.isNotEmpty()) {
                    loadRoundImage(helper.getView(R.id.ivUpload), it, ScreenUtil.dip(context, 10))
                }
            }
        }
    }

    /**
     * With maxCount 3, five items are cut to the first three with no add tile, and three items are
     * shown as given. Two items gain an add tile, making three rows. A null list goes to
     * super.setNewData(null), so no add tile remains.
     */
    override fun setNewData(data: MutableList<UploadUIEntity>?) {
        containAddData.clear()
        data?.let {
            when {
                // Entries are counted as given, so any TYPE_ADD entry already in the input counts
                // toward maxCount.
                it.size > maxCount -> {
                    containAddData.addAll(it.subList(0, maxCount))
                    super.replaceData(containAddData)
                }
                it.size == maxCount -> {
                    containAddData.addAll(it)
                    super.replaceData(containAddData)
                }
                it.size < maxCount -> {
                    containAddData.addAll(it)
                    val dataEntity = UploadUIEntity().apply {
                        this.itemType = TYPE_ADD
                    }
                    containAddData.add(dataEntity)
                    super.replaceData(containAddData)
                }
            }
        } ?: super.setNewData(null)
    }

    /**
     * Applies the same trimming, add-tile and null rules as setNewData under a separate name.
     */
    fun setData(data: MutableList<UploadUIEntity>?) {
        containAddData.clear()
        data?.let {
            when {
                it.size > maxCount -> {
                    containAddData.addAll(it.subList(0, maxCount))
                    super.replaceData(containAddData)
                }
                it.size == maxCount -> {
                    containAddData.addAll(it)
                    super.replaceData(containAddData)
                }
                it.size < maxCount -> {
                    containAddData.addAll(it)
                    val dataEntity = UploadUIEntity().apply {
                        this.itemType = TYPE_ADD
                    }
                    containAddData.add(dataEntity)
                    super.replaceData(containAddData)
                }
            }
        } ?: super.setNewData(null)
    }
}

/*
 * Holds uploaded image tiles plus an optional trailing add tile, with at most maxCount image
 * items. Both setNewData and setData rebuild containAddData from the given list and hand it to
 * replaceData. They append an add tile only while fewer than maxCount images are present. Taps on
 * ivDelete are reported as child clicks.
 */
package com.jalvetec.qianmo.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.UploadUIEntity
import com.jalvetec.qianmo.utils.loadRoundImage

//上传图片的多少
class UploadImageAdapter(val maxCount:Int) :
    BaseMultiItemQuickAdapter<UploadUIEntity, BaseViewHolder>(null) {
    //包含图片和添加图标的数据集
    val containAddData = mutableListOf<UploadUIEntity>()

    init {
        addItemType(UploadUIEntity.TYPE_DATA, R.layout.item_upload_data)
        addItemType(UploadUIEntity.TYPE_ADD, R.layout.item_upload_add)
        // Starts with a lone add tile so an empty picker still offers adding.
        addData(UploadUIEntity().apply { itemType = UploadUIEntity.TYPE_ADD })
        addChildClickViewIds(R.id.ivDelete)
    }

    override fun convert(helper: BaseViewHolder, item: UploadUIEntity) {

        if (helper.itemViewType == UploadUIEntity.TYPE_DATA) {
            // Data tiles without a path are left unbound; add tiles need no binding here.
            if (item.filePath.isNullOrEmpty()) return
            // The corner radius is 10dp converted to pixels.
            helper.getView<ImageView>(R.id.ivUpload).loadRoundImage(item.filePath ?: "",ScreenUtil.dip(context, 10))
        }
    }

    override fun setNewData(data: MutableList<UploadUIEntity>?) {
        containAddData.clear()
        if (data != null) {
            // Example with maxCount 9: 12 items keep the first 9 and get no add tile; 9 items are
            // kept with no add tile; 4 become 4 images plus an add tile, 5 items in all.
            if (data.size > maxCount) {
                containAddData.addAll(data.subList(0, maxCount))
                super.replaceData(containAddData)
            } else if (data.size == maxCount) {
                containAddData.addAll(data)
                super.replaceData(containAddData)
            } else if (data.size<maxCount) {
                containAddData.addAll(data)
                containAddData.add(UploadUIEntity().apply { itemType = UploadUIEntity.TYPE_ADD })
                super.replaceData(containAddData)
            }
        }else{
            // Null input goes to the base setNewData without adding an add tile.
            super.setNewData(null)
        }

    }

    /**
     * Applies the same trimming and add-tile rules as setNewData.
     */
    fun  setData(data: MutableList<UploadUIEntity>?){
        containAddData.clear()
        if (data != null) {
            if (data.size > maxCount) {
                containAddData.addAll(data.subList(0, maxCount))
                super.replaceData(containAddData)
            } else if (data.size == maxCount) {
                containAddData.addAll(data)
                super.replaceData(containAddData)
            } else if (data.size<maxCount) {
                containAddData.addAll(data)
                containAddData.add(UploadUIEntity().apply { itemType = UploadUIEntity.TYPE_ADD })
                super.replaceData(containAddData)
            }
        }else{
            super.setNewData(null)
        }
    }

}

/*
 * An upload list item for multi-type adapters; its itemType defaults to TYPE_DATA.
 */
package com.jalvetec.qianmo.entity.mine

import com.chad.library.adapter.base.entity.MultiItemEntity

data class UploadUIEntity(
    var filePath: String? = null
) : MultiItemEntity {
    override var itemType: Int = TYPE_DATA


    /**
     * Declared outside the constructor, so equals and copy ignore it.
     */
    var url: String? = null
    var videoCover: String? = null

    companion object {
        const val TYPE_DATA = 0
        const val TYPE_ADD = 1

        fun getTYPE_DATA() = TYPE_DATA

        fun getTYPE_ADD() = TYPE_ADD
    }

}

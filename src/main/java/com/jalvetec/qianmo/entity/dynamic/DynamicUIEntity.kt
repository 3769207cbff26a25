/*
 * List item for a multi-type adapter, holding an optional file path.
 */
package com.jalvetec.qianmo.entity.dynamic

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * @describe  发布资讯时的加号
 */
data class DynamicUIEntity(var filePath: String? = null) : MultiItemEntity {

    /**
     * Mutable, so a row can switch to TYPE_ADD.
     */
    override var itemType = TYPE_DATA

    companion object {
        val TYPE_DATA = 0
        var TYPE_ADD = 1
    }
}

/*
 * Multi-type list item whose view type comes from type.
 */
package com.jalvetec.qianmo.entity.home

import com.chad.library.adapter.base.entity.MultiItemEntity

data class CircularSquareEntity(
    val type:Int? = null
) : MultiItemEntity {
    /**
     * A null type maps to item type 0.
     */
    override val itemType: Int
        get() = type?:0

}

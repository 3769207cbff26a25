/*
 * Wraps banner entries as one list node whose children start as an empty list, not null.
 */
package com.jalvetec.qianmo.entity.home

import com.chad.library.adapter.base.entity.node.BaseNode

data class RecommendBannerUIEntity(
    val data: MutableList<BannerEntity>
) : BaseNode() {
    override val childNode: MutableList<BaseNode> = mutableListOf()
}

/*
 * Bundles latest-news entries as one leaf node; its list can be passed straight to
 * NoticeAdapter.setData.
 */
package com.jalvetec.qianmo.entity.home

import com.chad.library.adapter.base.entity.node.BaseNode

data class RecommendNoticeUIEntity(
    val list: MutableList<LatestNewsEntity> = mutableListOf()
) : BaseNode() {
    override val childNode: MutableList<BaseNode>? = null
}

/*
 * Wraps a list of attention entries that defaults to empty rather than null.
 */
package com.jalvetec.qianmo.entity.mine

data class AttentionEntity(
    val data: List<AttentionListEntity> = ArrayList()
)

/*
 * Wraps a read-only reference to a mutable AttentionListEntity list, empty by default.
 */
package com.jalvetec.qianmo.entity.mine

data class FanEntity constructor(

	val data: MutableList<AttentionListEntity> = mutableListOf()

)

/*
 * Wraps a mutable list of BroseListEntity items, empty by default, so the list is never null.
 */
package com.jalvetec.qianmo.entity.mine

data class BroseEntity constructor(

	var data: MutableList<BroseListEntity> = mutableListOf()

)

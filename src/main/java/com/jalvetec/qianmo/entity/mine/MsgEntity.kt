/*
 * Wraps a mutable list of MsgListEntity items, empty by default.
 */
package com.jalvetec.qianmo.entity.mine

data class MsgEntity(
    val data: MutableList<MsgListEntity> = mutableListOf()
)

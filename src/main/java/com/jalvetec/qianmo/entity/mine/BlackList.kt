/*
 * Wraps the blacklist entries in a list that defaults to empty rather than null.
 */
package com.jalvetec.qianmo.entity.mine

data class BlackList(
        val data: List<BlackListEntity> = ArrayList()
)

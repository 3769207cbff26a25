/*
 * Describes one blacklisted user; every field defaults to null, and only id is read-only.
 */
package com.jalvetec.qianmo.entity.mine

data class BlackListEntity(
        val id: Int? = null,
        var avatar: String? = null,
        var username: String? = null,
        var nickname: String? = null,
        var star: Int? = null,
        var create_time: String? = null
)

/*
 * User summary with a mutable follow flag.
 */
package com.jalvetec.qianmo.entity.home

data class AttentionModelEntity(
    val id: Long? = null, //用户ID
    val name: String? = null, //昵称
    val avatar: String? = null //头像
) {
    /**
     * Declared outside the constructor and starts false, so equals and copy ignore it.
     */
    var attention = false
}

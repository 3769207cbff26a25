/*
 * Holds one fan's avatar, id and nickname. Each is a nullable var.
 */
package com.jalvetec.qianmo.entity.home

data class FanEntity(
    var avatar : String? = null,
    var id : Int? = null,
    var nickname : String? = null,
)

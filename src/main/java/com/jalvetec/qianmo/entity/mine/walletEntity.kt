/*
 * Holds one wallet's type, account, name and status; every field is nullable and defaults to null.
 */
package com.jalvetec.qianmo.entity.mine

data class walletEntity(
    var type_text: String? = null,
    var type: Int? = null,
    var sub_type: String? = null,
    var account: String? = null,
    var name: String? = null,
    var status: String? = null
)

/*
 * Holds one nullable token string, which is null unless a value is given.
 */
package com.jalvetec.qianmo.entity.login

data class RefreshEntity(
    val token: String? = null
)

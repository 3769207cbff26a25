/*
 * Holds one nullable ticket string, which is null unless a value is given.
 */
package com.jalvetec.qianmo.entity.login

data class ResetVerifyCodeEntity(
    val ticket: String? = null
)

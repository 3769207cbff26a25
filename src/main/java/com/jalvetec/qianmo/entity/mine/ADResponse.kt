/*
 * Wraps a list of AD nodes that defaults to empty, never null.
 */
package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

data class ADResponse(val data:MutableList<AD> = mutableListOf()) : BaseResponse()

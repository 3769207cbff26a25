/*
 * Extends BaseResponse with a mutable list of shipping detail entries, empty by default.
 */
package com.jalvetec.lib.base

import com.jalvetec.lib.http.BaseResponse

data class QueryShippingResponse(
    val data: MutableList<ShippingDetailEntity> = mutableListOf()
) : BaseResponse()

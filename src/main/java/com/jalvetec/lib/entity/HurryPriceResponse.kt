package com.jalvetec.lib.entity

import com.jalvetec.lib.http.BaseResponse

/**
 * 插队视频价格档位
 */
data class HurryPriceResponse(val data: List<Int>? = null) : BaseResponse()

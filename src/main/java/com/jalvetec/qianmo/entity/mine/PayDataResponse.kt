/*
 * Wraps a nullable PayDataEntity as the data of a BaseResponse.
 */
package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

data class PayDataResponse(val data: PayDataEntity? = null) : BaseResponse()

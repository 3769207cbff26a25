/*
 * Wraps model data in BaseResponse; data may be null.
 */
package com.jalvetec.qianmo.entity.home

import com.jalvetec.lib.http.BaseResponse

data class ModelDataResponse(
    val data: ModelDataEntity? = null
) : BaseResponse()

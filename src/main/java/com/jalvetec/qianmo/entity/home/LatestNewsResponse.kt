/*
 * Carries the list of latest news entries on top of BaseResponse.
 */
package com.jalvetec.qianmo.entity.home

import com.jalvetec.lib.http.BaseResponse

data class LatestNewsResponse(
    val data: MutableList<LatestNewsEntity> = mutableListOf(),
) : BaseResponse()

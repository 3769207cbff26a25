package com.jalvetec.qianmo.entity.home

import com.jalvetec.lib.http.BaseResponse

/**
 * Carries the list of recommendation sections on top of BaseResponse.
 */
data class HomeRecommendResponse(
    val data: MutableList<HomeRecommendEntity>,
) : BaseResponse()

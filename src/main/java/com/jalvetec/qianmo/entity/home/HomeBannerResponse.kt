/*
 * Carries a list of banner entries on top of BaseResponse.
 */
package com.jalvetec.qianmo.entity.home

import com.jalvetec.lib.http.BaseResponse

data class HomeBannerResponse(
    val data: List<BannerEntity>,
) : BaseResponse()

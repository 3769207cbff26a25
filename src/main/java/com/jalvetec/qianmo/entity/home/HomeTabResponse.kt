package com.jalvetec.qianmo.entity.home

import com.jalvetec.lib.http.BaseResponse

/**
 * ### tab 列表
 */
data class HomeTabResponse(
    val data: MutableList<HomeTabEntity> = mutableListOf(),
) : BaseResponse()

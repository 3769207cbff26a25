/*
 * Wraps a list of CitiesEntity as the data of a BaseResponse, empty by default.
 */
package com.jalvetec.qianmo.entity.home

import com.jalvetec.lib.http.BaseResponse

data class CitiesResponse(
    val data: MutableList<CitiesEntity> = ArrayList()
) : BaseResponse()

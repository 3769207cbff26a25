package com.jalvetec.qianmo.entity.home

import com.jalvetec.lib.http.BaseResponse

/**
 * 版本实体类-json
 */
data class VersionResponse(
    val data: Version? = null
) : BaseResponse()

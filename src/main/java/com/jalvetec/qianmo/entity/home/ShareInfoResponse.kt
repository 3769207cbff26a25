/*
 * Extends BaseResponse with one optional ShareInfo payload carried in data.
 */
package com.jalvetec.qianmo.entity.home

import com.jalvetec.lib.http.BaseResponse

data class ShareInfoResponse(
    val data: ShareInfo? = null
) : BaseResponse()

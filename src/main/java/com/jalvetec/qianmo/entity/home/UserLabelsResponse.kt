/*
 * Extends BaseResponse with one optional UserLabelConfigEntity payload carried in data.
 */
package com.jalvetec.qianmo.entity.home

import com.jalvetec.lib.http.BaseResponse

data class UserLabelsResponse(
        val data:UserLabelConfigEntity? = null
) : BaseResponse()

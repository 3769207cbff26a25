/*
 * Response wrapping agent list rows; data defaults to an empty mutable list.
 */
package com.jalvetec.qianmo.entity.home

import com.jalvetec.lib.http.BaseResponse

data class AgentListResponse(val data: MutableList<AgentListEntity> = mutableListOf()) :
    BaseResponse()

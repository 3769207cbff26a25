/*
 * Response wrapping an optional AgentEntity, null by default.
 */
package com.jalvetec.qianmo.entity.home

import com.jalvetec.lib.http.BaseResponse

data class BeAgentResponse(
    val data:AgentEntity? =null
) : BaseResponse() {
}

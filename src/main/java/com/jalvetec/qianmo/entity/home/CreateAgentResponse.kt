/*
 * Wraps a nullable CreateAgentEntity as the data of a BaseResponse.
 */
package com.jalvetec.qianmo.entity.home

import com.jalvetec.lib.http.BaseResponse

data class CreateAgentResponse (val data: CreateAgentEntity? = null) : BaseResponse()

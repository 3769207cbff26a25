/*
 * Adds an optional ResetVerifyCodeEntity payload, named data, to BaseResponse; it is null by
 * default.
 */
package com.jalvetec.qianmo.entity.login

import com.jalvetec.lib.http.BaseResponse

data class ResetVerifyCodeResponse(val data: ResetVerifyCodeEntity? = null) : BaseResponse()

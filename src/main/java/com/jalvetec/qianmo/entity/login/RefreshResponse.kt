/*
 * Adds an optional RefreshEntity payload, named data, to BaseResponse; it is null by default.
 */
package com.jalvetec.qianmo.entity.login

import com.jalvetec.lib.http.BaseResponse

data class RefreshResponse(val data: RefreshEntity? = null) : BaseResponse()

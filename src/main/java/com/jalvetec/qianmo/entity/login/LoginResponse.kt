/*
 * Adds an optional UserInfo payload, named data, to BaseResponse; it is null when not supplied.
 */
package com.jalvetec.qianmo.entity.login

import com.jalvetec.lib.entity.UserInfo
import com.jalvetec.lib.http.BaseResponse

class LoginResponse(val data: UserInfo? = null) : BaseResponse()

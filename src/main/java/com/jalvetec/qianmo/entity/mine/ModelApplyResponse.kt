/*
 * Adds an optional ModelEntity payload, null by default, to BaseResponse.
 */
package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

class ModelApplyResponse(val data:ModelEntity? = null): BaseResponse()

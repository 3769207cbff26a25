/*
 * Extends BaseResponse with a data field holding a mutable ModelEvaluateEntity list, which is
 * empty by default.
 */
package com.jalvetec.qianmo.entity.circular

import com.jalvetec.lib.http.BaseResponse

class CircularEvaluateEntity(
    var data: MutableList<ModelEvaluateEntity> = mutableListOf()
) : BaseResponse()

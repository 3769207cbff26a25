/*
 * Extends BaseResponse with one nullable CircularDetailEntity, which stays null until data is set.
 */
package com.jalvetec.qianmo.entity.circular

import com.jalvetec.lib.http.BaseResponse

class CircularDetailResponse(
    var data: CircularDetailEntity? = null
) : BaseResponse()

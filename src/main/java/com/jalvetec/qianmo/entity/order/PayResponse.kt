/*
 * Response body whose read-only data field holds a PayEntity or null.
 */
package com.jalvetec.qianmo.entity.order

import com.jalvetec.lib.http.BaseResponse

class PayResponse(val data: PayEntity? = null) : BaseResponse()

/*
 * Response body whose data field holds an OrderPayEntity, defaulting to null.
 */
package com.jalvetec.qianmo.entity.order

import com.jalvetec.lib.http.BaseResponse

class OrderSubmitResponse(var data: OrderPayEntity? = null) : BaseResponse()

/*
 * Response body whose data field carries a pay type and an untyped payload.
 */
package com.jalvetec.qianmo.entity.order

import com.jalvetec.lib.http.BaseResponse

class OrderPayResponse(var data: PayOrderEntity? = null) : BaseResponse() {
}

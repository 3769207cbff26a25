/*
 * Pairs BaseResponse with one nullable OrderDetailEntity held in data.
 */
package com.jalvetec.qianmo.entity.order

import com.jalvetec.lib.http.BaseResponse

class OrderDetailResponse(var data: OrderDetailEntity? = null) : BaseResponse()

/*
 * Carries one optional AddressDetailEntity, which stays null when none is given.
 */
package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

data class AddressDetailResponse(val data: AddressDetailEntity? = null) : BaseResponse()

/*
 * Adds a nullable CardEntity payload to BaseResponse.
 */
package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

class CardAuthEntity constructor(

	var data: CardEntity? = null

): BaseResponse()

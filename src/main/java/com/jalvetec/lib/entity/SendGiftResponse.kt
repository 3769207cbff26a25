/*
 * Wraps the name and image of the sent gift in the response envelope.
 */
package com.jalvetec.lib.entity

import com.jalvetec.lib.http.BaseResponse

data class SendGiftResponse(val data: SendGiftEntity? = null) : BaseResponse()

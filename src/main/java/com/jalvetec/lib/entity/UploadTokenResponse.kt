/*
 * Wraps the upload-token reply as a BaseResponse whose data may be null.
 */
package com.jalvetec.lib.entity

import com.jalvetec.lib.http.BaseResponse

data class UploadTokenResponse(val data: UploadEntity? = null) : BaseResponse()

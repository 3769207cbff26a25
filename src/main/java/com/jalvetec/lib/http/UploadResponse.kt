/*
 * Upload reply body, carrying the uploaded entity or an error text.
 */
package com.jalvetec.lib.http

data class UploadResponse(val data: UploadEntity? = null, val error: String? = null) : BaseResponse()

package com.jalvetec.lib.http

/**
 * The envelope of every answer: code 2000 is success, msg is the server's message; subclasses add data.
 */
open class BaseResponse {
    /**
     * Both fields are nullable; a missing code is not 2000, so it is not success.
     */
    var code: Int? = null
    var msg: String? = null
}

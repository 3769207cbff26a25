/*
 * Holds a request's status, any failure, and the typed parsed reply.
 */
package com.jalvetec.lib.http

class HttpResponse<Response : BaseResponse> : HttpResponseStatus {

    override var status = HttpResponseStatus.Status.START
    override var exception: Throwable? = null
    var response: Response? = null
}

/*
 * Callback contract for a request's start, success and failure, with no-op defaults.
 */
package com.jalvetec.lib.http

interface SubscribeListener<Response : BaseResponse> {

    // 开始请求
    fun onStart() {}

    // 请求成功
    fun onSuccess(resp: Response) {}

    // 请求错误
    fun onFailure(throwable: Throwable) {}
}

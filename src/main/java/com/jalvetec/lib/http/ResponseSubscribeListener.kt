/*
 * Turns raw request outcomes into SubscribeListener callbacks. A response body with code 2000
 * counts as success, codes 6001, 6002 and 7025 mean an invalid token, and any other code becomes
 * an HttpResponseException failure. Thrown errors go through handleThrowable, which maps network,
 * SSL, timeout, host, parse and HTTP errors to coded exceptions with localized messages. On an
 * invalid token, user info is cleared and a LoginTokenInvalidEvent is posted on RxBus so other
 * code can prompt a new login.
 */
package com.jalvetec.lib.http

import com.google.gson.JsonParseException
import com.jalvetec.lib.R
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.base.LoginTokenInvalidEvent
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.utils.manager.AccountManager
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLException
import retrofit2.HttpException

/**
 * Wraps a SubscribeListener and forwards to it; subclasses may override the three open callbacks.
 */
open class ResponseSubscribeListener<Response : BaseResponse>(private val listener: SubscribeListener<Response>) {

    open fun onStart() {
        listener.onStart()
    }

    open fun onSuccess(resp: Response) {
        val response = HttpResponse<Response>()
        // The branch is chosen by the business code in the body, not by the HTTP status, so a body
        // with code 7025 takes the token branch even when the transport succeeded.
        when (resp.code) {
            2000 -> {
                // 请求成功
                response.status = HttpResponseStatus.Status.SUCCESS
                response.response = resp
                listener.onSuccess(resp)
            }
            6001, 6002, 7025 -> {
                // token 无效：清除用户信息并通知重新登录
                AccountManager.clearUserInfo()
                // User info is already cleared when the listener gets the failure, and the event
                // is posted only after the listener returns.
                listener.onFailure(HttpResponseException(resp.code ?: 401, resp.msg))
                RxBus.post(LoginTokenInvalidEvent())
            }
            else -> {
                // 普通请求失败
                response.status = HttpResponseStatus.Status.FAILURE
                // A missing code becomes 0, so a body with a null code yields
                // HttpResponseException(0, msg).
                val e = HttpResponseException(resp.code ?: 0, resp.msg)
                response.exception = e
                listener.onFailure(e)
            }
        }
    }

    open fun onFailure(throwable: Throwable) {
        throwable.printStackTrace()
        val response = HttpResponse<Response>()
        response.status = HttpResponseStatus.Status.FAILURE
        // Every throwable reaches the listener as an HttpResponseException, so callers can always
        // read a code from it.
        val e = handleThrowable(throwable)
        response.exception = e
        listener.onFailure(e)
    }

    companion object {

        /**
         * 统一处理错误信息
         */
        fun handleThrowable(throwable: Throwable): HttpResponseException {
            // Branches are tested from top to bottom, and TimeoutException and
            // SocketTimeoutException share the timeout code.
            return when (throwable) {
                is ConnectException -> HttpResponseException(HttpResponseException.ERROR.CONNECT.code,
                    BaseApplication.INSTANCE.resources.getString(R.string.connect_error))
                is SSLException -> HttpResponseException(HttpResponseException.ERROR.SSL.code,
                    BaseApplication.INSTANCE.resources.getString(R.string.ssl_error))
                is TimeoutException, is SocketTimeoutException -> HttpResponseException(HttpResponseException.ERROR.TIMEOUT.code,
                    BaseApplication.INSTANCE.resources.getString(R.string.timeout_error))
                is UnknownHostException -> HttpResponseException(HttpResponseException.ERROR.HOST.code,
                    BaseApplication.INSTANCE.resources.getString(R.string.host_error))
                is JsonParseException -> HttpResponseException(HttpResponseException.ERROR.PARSE.code,
                    BaseApplication.INSTANCE.resources.getString(R.string.parse_error))
                is HttpException -> {
                    // Token 无效
                    val msg = if (throwable.code() == 6001
                        || throwable.code() == 6002
                        || throwable.code() == 7025
                    ) {
                        // This mirrors the token branch in onSuccess, so an invalid token clears
                        // the account whether it comes in the body or as the HTTP status.
                        AccountManager.clearUserInfo()
                        val tokenMsg = BaseApplication.INSTANCE.resources.getString(R.string.token_invalid)
                        RxBus.post(LoginTokenInvalidEvent())
                        tokenMsg
                    } else {
                        BaseApplication.INSTANCE.resources.getString(R.string.net_error)
                    }
                    // The HTTP status is kept as the exception code, so a 500 reply gives code 500
                    // with the net_error text.
                    HttpResponseException(throwable.code(), msg)
                }
                else -> HttpResponseException(HttpResponseException.ERROR.UNKNOWN.code, throwable.message)
            }
        }
    }
}

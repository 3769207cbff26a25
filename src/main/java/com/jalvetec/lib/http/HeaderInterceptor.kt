/*
 * Adds a Bearer Authorization header when the account token is non-empty, adds a JSON Content-Type
 * header to every request, then passes the request on.
 */
package com.jalvetec.lib.http

import com.jalvetec.lib.utils.manager.AccountManager

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder().apply {
            if (AccountManager.getToken().isNotEmpty()) {
                addHeader("Authorization", "Bearer ${AccountManager.getToken()}")
            }
            addHeader("Content-Type", "application/json")
        }
        return chain.proceed(builder.build())
    }
}

/*
 * Checks every HTTP 200 reply for a JSON code field. Any code other than 2000 turns the body into
 * a serialized BaseResponse that holds only that code and msg. The reply keeps its original
 * content type, or application/json when it has none.
 */
package com.jalvetec.lib.http

import com.google.gson.Gson

import java.io.IOException
import java.nio.charset.StandardCharsets

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

import okio.BufferedSource

import org.json.JSONObject

class ErrorInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())
        if (response.code == 200) {
            val source: BufferedSource = response.body!!.source()
            source.request(Long.MAX_VALUE)
            // Reading a clone of the fully buffered body leaves the source unconsumed, so replies
            // that are not rewritten still reach callers intact.
            val responseText = source.buffer.clone().readString(StandardCharsets.UTF_8)
            val extraJson = JSONObject(responseText)
            // optInt gives 0 when code is absent, so such a reply is also rewritten.
            val code = JSONObject(responseText).optInt("code")
            if (code != 2000) {
                val contentType = response.body?.contentType() ?: "application/json".toMediaType()
                val body = BaseResponse().apply {
                    this.code = code
                    this.msg = extraJson.optString("msg")
                }.let { Gson().toJson(it) }.toResponseBody(contentType)
                response = response.newBuilder().body(body).build()
            }
        }
        return response
    }
}

/*
 * Exception carrying a numeric code. ERROR lists the failure kinds: connection, SSL, unknown host,
 * timeout, unknown and parse. Each kind has its own distinct integer code.
 */
package com.jalvetec.lib.http

class HttpResponseException(val code: Int, message: String?) : Exception(message) {

    enum class ERROR(val code: Int) {

        /**
         * 连接错误
         */
        CONNECT(0x000000FF),

        /**
         * ssl错误(https)
         */
        SSL(0x0000FF00),

        /**
         * 主机找不到
         */
        HOST(0x0000FFFF),

        /**
         * 连接超时（服务器连接超时，用户网络超时）
         */
        TIMEOUT(0x00FF0000),

        /**
         * 未知错误
         */
        UNKNOWN(0x00FF00FF),

        /**
         * 解析(服务器)数据错误
         */
        PARSE(0x00FFFF00)
    }
}

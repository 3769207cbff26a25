/*
 * Tracks a request as START, SUCCESS or FAILURE with an optional exception. statusTip turns this
 * into display text: app string resources for START and SUCCESS, and the exception message, or an
 * empty string, on failure.
 */
package com.jalvetec.lib.http

import com.jalvetec.lib.R
import com.jalvetec.lib.base.BaseApplication

interface HttpResponseStatus {

    var status: Status

    var exception: Throwable?

    enum class Status {
        START,
        SUCCESS,
        FAILURE
    }

    val statusTip: String
        get() = when (status) {
            Status.START -> {
                BaseApplication.INSTANCE.resources.getString(R.string.http_start)
            }
            Status.SUCCESS -> {
                BaseApplication.INSTANCE.resources.getString(R.string.http_success)
            }
            Status.FAILURE -> {
                exception?.message ?: ""
            }
        }
}

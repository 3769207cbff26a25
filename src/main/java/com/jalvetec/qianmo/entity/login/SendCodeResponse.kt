/*
 * Adds mutable mobile and type fields directly to BaseResponse rather than under data; both start
 * as null.
 */
package com.jalvetec.qianmo.entity.login

import com.jalvetec.lib.http.BaseResponse

class SendCodeResponse : BaseResponse() {
    var mobile: String? = null
    var type: Int? = null
}

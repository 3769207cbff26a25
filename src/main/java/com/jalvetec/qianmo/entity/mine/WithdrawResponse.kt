/*
 * Wraps a nullable WithdrawEntity payload in a BaseResponse subclass; data defaults to null.
 */
package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

class WithdrawResponse(
    var data: WithdrawEntity? = null
) : BaseResponse() {
}

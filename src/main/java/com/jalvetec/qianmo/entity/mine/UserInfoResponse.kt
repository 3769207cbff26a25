/*
 * Wraps a nullable UserInfoEntity payload in a BaseResponse subclass.
 */
package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

class UserInfoResponse(
    var data: UserInfoEntity? = null
) : BaseResponse() {
    /**
     * hasMore starts true and loadMore false; this class never changes them.
     */
    var hasMore: Boolean = true
    var loadMore: Boolean = false
}

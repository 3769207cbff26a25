/*
 * Wraps a wallet payload in the shared response type and adds paging flags.
 */
package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

/**
 * @category 我的钱包
 *
 */
class PurseResponse(
    var data: PurseEntity? = null
) : BaseResponse() {
    var hasMore: Boolean = true
    var loadMore: Boolean = false
}

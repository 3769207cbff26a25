/*
 * Wraps an optional DataEntity with mutable paging flags.
 */
package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

data class AddressListResponse(val data: DataEntity? = null) : BaseResponse() {
    /**
     * These flags sit outside the constructor, so equals and copy ignore them.
     */
    var loadMore = false
    var hasMore = true
}

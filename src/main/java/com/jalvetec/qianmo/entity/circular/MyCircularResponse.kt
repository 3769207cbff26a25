/*
 * Extends BaseResponse with a nullable MyCircularEntity payload and two paging flags.
 */
package com.jalvetec.qianmo.entity.circular

import com.jalvetec.lib.http.BaseResponse

class MyCircularResponse (
    var data: MyCircularEntity? = null
) : BaseResponse() {
    var loadMore  = false//是否是加载更多
    /**
     * Starts true until set otherwise.
     */
    var hasMore  = true
}

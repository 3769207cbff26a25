/*
 * Wraps a nullable list of invite entries; hasMore defaults true, loadMore false.
 */
package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

class MyInviteResponse(var data: List<MyInviteEntity>? = null) : BaseResponse(){
    var loadMore: Boolean = false
    var hasMore: Boolean = true
}

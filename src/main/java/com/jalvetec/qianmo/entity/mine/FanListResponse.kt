/*
 * Adds a nullable FanEntity payload to BaseResponse, with loadMore and hasMore flags that start
 * false and true.
 */
package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

class FanListResponse constructor(

	val data: FanEntity? = null

): BaseResponse(){
	var loadMore = false

	var hasMore = true
}

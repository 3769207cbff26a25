/*
 * Adds a nullable BroseEntity payload to BaseResponse, plus loadMore and hasMore paging flags.
 */
package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

class BroseResponse constructor(

	var data: BroseEntity? = null

): BaseResponse(){

	/**
	 * Starts false; the paired hasMore flag below starts true.
	 */
	var loadMore = false

	var hasMore = true
}

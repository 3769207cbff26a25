/*
 * Response whose data holds tag strings, empty list unless set.
 */
package com.jalvetec.qianmo.entity.order

import com.jalvetec.lib.http.BaseResponse

class TagsResponse(
        var data: List<String> = arrayListOf()
) : BaseResponse()

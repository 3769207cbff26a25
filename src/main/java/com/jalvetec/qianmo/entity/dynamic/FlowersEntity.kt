package com.jalvetec.qianmo.entity.dynamic

import com.jalvetec.lib.http.BaseResponse

/**
 *@describe  点赞结果
 */
class FlowersEntity(var data: Flowers? = null) : BaseResponse()

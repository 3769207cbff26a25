package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

/**
 * @category 请求金币规则
 *
 */
class RuleEntity(
    var data: String? = null
) : BaseResponse() {
}

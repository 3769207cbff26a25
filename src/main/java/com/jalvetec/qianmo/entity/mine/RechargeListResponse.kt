package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

/**
 * @category 充值套餐
 *
 */
class RechargeListResponse(
    var data: List<RechargeListEntity>
) : BaseResponse() {

}

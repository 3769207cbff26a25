package com.jalvetec.qianmo.entity.mine

/**
 * @category 充值套餐列表
 *
 */
data class RechargeListEntity(
    var money: Double? = null,
    var gold: Double? = null
)

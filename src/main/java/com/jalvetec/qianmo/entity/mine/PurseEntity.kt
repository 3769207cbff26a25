package com.jalvetec.qianmo.entity.mine

/**
 * @category 我的钱包
 *
 */
data class PurseEntity(
    var data: MutableList<MoneyLogEntity> = mutableListOf(),
    var balance: Double? = null
)

/*
 * Holds withdrawal amounts and fees, plus an optional nested walletEntity.
 */
package com.jalvetec.qianmo.entity.mine

data class WithdrawEntity(
    val withdraw_handling_fee: Double? = null,
    var withdraw_min_amount: String? = null,
    var earn_gold: Double? = null,
    var handingfee: String? = null,
    var money: String? = null,
    var wallet: walletEntity? = null
) {
}

/*
 * Groups a model's counts, price, rate, nested info, fan data, gifts and one comment; only
 * gift_list is non-null, defaulting empty.
 */
package com.jalvetec.qianmo.entity.home

data class ModelDataEntity(
    val watch_num: Int? = null,
    val fans_num: Int? = null,
    val price: String? = null,
    val countConnect: Int? = null,
    val connect_rate: String? = null,
    val common_info: CommonInfoEntity? = null,
    val model_info: ModelInfoEntity? = null,
    val fan: FanDataEntity? = null,
    val gift_list: MutableList<ModelGift> = mutableListOf(),
    val comment: ModelComment? = null
)

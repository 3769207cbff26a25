/*
 * Carries the gift list and balance; list defaults to empty, so callers need no null check on it.
 */
package com.jalvetec.lib.entity

import com.jalvetec.lib.http.BaseResponse

/**
 * 礼物列表和用户余额
 */
data class ModelGiftResponse(val data: ModelGiftListEntity? = null) : BaseResponse()

data class ModelGiftListEntity(
    val balance: String? = null,
    val list: List<ModelGiftEntity> = emptyList()
)

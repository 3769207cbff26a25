package com.jalvetec.lib.entity

/**
 * 赠送成功的礼物
 */
data class SendGiftEntity(val name: String? = null, val img: String? = null)

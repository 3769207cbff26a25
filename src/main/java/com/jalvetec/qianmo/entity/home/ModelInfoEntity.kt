/*
 * Holds one model's detailed profile, with measurements, online state, images and tag lists all
 * defaulting to null.
 */
package com.jalvetec.qianmo.entity.home

import com.jalvetec.qianmo.entity.mine.GenreEntity

/**
 * honor defaults to an empty mutable list instead of null; is_attention is the only var.
 */
data class ModelInfoEntity(
    val id:Long?=null,
    val user_id:Long?=null,
    val name:String?=null,
    val on_rate:Int?=null,
    val height:Int?=null,
    val weight:Int?=null,
    val bust:Int?=null,
    val waist:Int?=null,
    val hipline:Int?=null,
    val school:String?=null,

    val login_time:String?=null,
    val is_online:Int?=null,
    var is_attention:Int?=null,

    val images:ImageEntity?=null,
    val money_tags:List<GenreEntity>?=null,
    val honor: MutableList<String> = mutableListOf(),
    val tags:List<GenreEntity>?=null
)

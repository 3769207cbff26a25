/*
 * Holds one model's listing fields, each nullable and null by default except three mutable Ints.
 */
package com.jalvetec.qianmo.entity.home

/**
 * level, star and is_model start at 0 and can be reassigned.
 */
data class ModelEntity(
    val id:Long?=null,
    val user_id:Long?=null,
    val avatar:String?=null,
    val name:String?=null,
    val is_online:String?=null,
    val city:Long?=null,
    val area_name:String?=null,
    val fan:Int?=null,
    val attention:Int?=null,
    val is_attention:String?=null,
    val vertical: String?=null,
    val horizontal:String?=null,

    var level:Int=0,
    var star:Int=0,
    var is_model: Int=0
)

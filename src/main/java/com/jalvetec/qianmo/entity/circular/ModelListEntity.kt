package com.jalvetec.qianmo.entity.circular

import java.io.Serializable

/**
 * 模特列表实体
 */
data class ModelListEntity (
    var id: Int? = null,
    var name: String? = null,
    var avatar: String? = null,
    var star: Int = 0,
    var appeal_status: Int,
    var status: Int,
    var appeal_id: Int,
    var is_online: Int? = null,//模特是否在线
    var yx_accid: String? = null,
    var level: Int = 0,
    var is_model: Int = 1, //是否是模特 0：否 1：是
    var appeal_judge_status: Int? = 0,
    var  is_service_intervention: Int? = null //0不支持模特仲裁，1支持模特仲裁
): Serializable

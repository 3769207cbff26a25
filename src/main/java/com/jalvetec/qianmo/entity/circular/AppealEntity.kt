/*
 * Single appeal record; all fields are optional or default empty.
 */
package com.jalvetec.qianmo.entity.circular

class AppealEntity(
    var model_id:Int? = null,
    var refund:String? = null,
    var reason:String? = null,
    var certificate:List<String> = arrayListOf()
)

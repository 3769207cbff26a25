/*
 * Holds an is_real flag, an id number and a real name, each nullable and null by default.
 */
package com.jalvetec.qianmo.entity.mine

data class CardEntity constructor(

	var is_real: Int? = null,

	var id_num: String? = null,

	var real_name: String? = null

)

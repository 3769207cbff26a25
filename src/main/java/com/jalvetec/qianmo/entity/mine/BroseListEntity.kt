/*
 * Holds one item's id, name, online flag, images and area name; only id may be null.
 */
package com.jalvetec.qianmo.entity.mine

data class BroseListEntity constructor(

	var id: Int? = null,

	var name: String,

	var is_online: Int,

	var images: ImageEntity,

	var area_name: String

)

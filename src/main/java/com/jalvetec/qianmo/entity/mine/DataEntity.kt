/*
 * Holds a read-only current_page number and its AddressDetailEntity items, which default to an
 * empty list.
 */
package com.jalvetec.qianmo.entity.mine

data class DataEntity constructor(

	val current_page: Int? = null,

	val data: MutableList<AddressDetailEntity> = mutableListOf()

)

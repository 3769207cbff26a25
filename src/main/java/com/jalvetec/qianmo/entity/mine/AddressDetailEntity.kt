/*
 * Holds one address record, every field nullable; is_default starts at 0 unless given.
 */
package com.jalvetec.qianmo.entity.mine

import java.io.Serializable

/**
 * Being Serializable, the record can go through Java object serialization.
 */
data class AddressDetailEntity(
    val id: Int? = null,
    val user_id: Int? = null,
    val name: String? = null,
    val mobile: String? = null,
    val province: String? = null,
    val city: String? = null,
    val town: String? = null,
    val address: String? = null,
    val is_default: Int? = 0,
    val create_time: String? = null,
    val province_text: String? = null,
    val city_text: String? = null,
    val town_text: String? = null,
) : Serializable

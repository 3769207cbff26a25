/*
 * Holds the nullable name, mobile and address that the address card shows.
 */
package com.jalvetec.qianmo.widget.detail

data class CircularAddressUIEntity(
    val name: String? = null,
    val mobile: String? = null,
    val address: String? = null,
)

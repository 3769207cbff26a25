/*
 * Holds one city's id and name, both nullable and defaulting to null.
 */
package com.jalvetec.qianmo.entity.home

data class CitiesEntity(
    /**
     * id
     */
    val id : Int? = null,
    /**
     * 名称
     */
    val name : String? = null
)

/*
 * Carries profile data with height, weight, bust, waist and hipline kept as strings, plus honors,
 * GenreEntity tag lists and optional images.
 */
package com.jalvetec.qianmo.entity.mine

data class ModelEntity(
    var name: String? = null,
    var height: String? = null,
    var weight: String? = null,
    var bust: String? = null,
    var waist: String? = null,
    var hipline: String? = null,
    var school: String? = null,
    var honor: MutableList<String> = mutableListOf(),
    var money_tags: MutableList<GenreEntity> = mutableListOf(),
    var tags: MutableList<GenreEntity> = mutableListOf(),
    var images: ImageEntity? = null
)

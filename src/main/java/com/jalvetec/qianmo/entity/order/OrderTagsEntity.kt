/*
 * A tag id paired with its count, both kept as nullable strings.
 */
package com.jalvetec.qianmo.entity.order

data class OrderTagsEntity(
    var id: String? = null,
    var count: String? = null
)

/*
 * Holds the flat config labels and the grouped all labels, both defaulting to empty lists.
 */
package com.jalvetec.qianmo.entity.home

data class UserLabelConfigEntity(
        val config:MutableList<UserLabelEntity> = mutableListOf(),
        val all:MutableList<UserLabelListEntity> = mutableListOf()
)

/*
 * Groups a ListEntity list, an optional UserEntity and a rule string, all defaulted.
 */
package com.jalvetec.qianmo.entity.mine

data class LevelEntity(var group : MutableList<ListEntity> = mutableListOf(), var user: UserEntity? = null, var rule : String? = null)

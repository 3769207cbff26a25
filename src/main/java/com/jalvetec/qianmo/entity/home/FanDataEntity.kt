/*
 * Holds a mutable list of FanEntity, empty by default and replaceable.
 */
package com.jalvetec.qianmo.entity.home

data class FanDataEntity(var data: MutableList<FanEntity> = ArrayList())

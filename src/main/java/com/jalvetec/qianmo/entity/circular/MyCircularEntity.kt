/*
 * Holds a list of CircularListEntity items, empty by default.
 */
package com.jalvetec.qianmo.entity.circular

data class MyCircularEntity (
    var data: MutableList<CircularListEntity> = mutableListOf()
)

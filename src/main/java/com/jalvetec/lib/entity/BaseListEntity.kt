package com.jalvetec.lib.entity

/**
 * One page of a paged list; only the rows are read.
 */
class BaseListEntity<T>(val data: MutableList<T>? = null)

/*
 * Makes a named, typed group a Serializable BaseNode whose child nodes are its own TagsEntity
 * list.
 */
package com.jalvetec.qianmo.entity.mine

import com.chad.library.adapter.base.entity.node.BaseNode
import java.io.Serializable

data class GenreEntity constructor(

	val name: String? = null,

	val type: String? = null,

	val list: MutableList<TagsEntity> = mutableListOf()

): BaseNode(),Serializable {
	/**
	 * Declared in the body rather than the constructor, so data-class equals, copy and toString
	 * leave it out.
	 */
	val topList = mutableListOf<TagsEntity>()

	/**
	 * Casts the list without copying it, so edits made through either view change the same list.
	 */
	override val childNode: MutableList<BaseNode>? get() {
		return list as MutableList<BaseNode>
	}
}

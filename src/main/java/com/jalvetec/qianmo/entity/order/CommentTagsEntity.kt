/*
 * Pairs a comment tag name with a mutable selection flag.
 */
package com.jalvetec.qianmo.entity.order

data class CommentTagsEntity(var name: String? = null){
     /**
      * Because it sits in the body, equals, hashCode and copy ignore it.
      */
     var selected: Boolean = false
}

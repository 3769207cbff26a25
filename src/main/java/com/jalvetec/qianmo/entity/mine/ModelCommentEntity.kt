/*
 * Wraps a list of ModelComment, defaulting to an empty list rather than null.
 */
package com.jalvetec.qianmo.entity.mine

data class ModelCommentEntity(
        var data: List<ModelComment> = mutableListOf()
)

/*
 * Data class pairing a nullable notice_id with a ModelEvaluateEntity comment list, which is empty
 * by default.
 */
package com.jalvetec.qianmo.entity.circular

data class EvaluateEntity(
    var notice_id: Int? = null,
    var comment: MutableList<ModelEvaluateEntity> = mutableListOf()
)

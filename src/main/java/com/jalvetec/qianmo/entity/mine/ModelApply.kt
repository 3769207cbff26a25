/*
 * Holds an application's review status code and failure reason, both nullable.
 */
package com.jalvetec.qianmo.entity.mine

data class ModelApply(
        /**
         * 审核状态
         */
        var examine: Int? = null,
        /**
         * 失败的原因
         */
        var remark: String? = null
)

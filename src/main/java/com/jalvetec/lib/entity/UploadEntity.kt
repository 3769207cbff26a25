/*
 * Holds an upload token, its expiry time and the upload URL.
 */
package com.jalvetec.lib.entity

data class UploadEntity(
    val token: String? = null,
    val expires: Long? = null,
    val upload_url: String? = null
) {

    var createTime: Long? = null
}

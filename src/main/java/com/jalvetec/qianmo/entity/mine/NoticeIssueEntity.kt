/*
 * Mutable record whose string fields default to null, while tags and images each start as a new
 * empty ArrayList exposed as a read-only List.
 */
package com.jalvetec.qianmo.entity.mine

data class NoticeIssueEntity(
    var title: String? = null,
    var tags: List<String> = ArrayList(),
    var member: String? = null,
    var serve_time_start: String? = null,
    var serve_time_end: String? = null,
    var end_time: String? = null,
    var gold: String? = null,
    var address_id: String? = null,
    var content: String? = null,
    var images: List<String> = ArrayList()
)

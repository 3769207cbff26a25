/*
 * Carries tag groups plus a separate top-tag list that starts empty.
 */
package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

class TagsResponse(
    val data: MutableList<GenreEntity> = mutableListOf()
) : BaseResponse() {
    val topList = mutableListOf<TagsEntity>()

}

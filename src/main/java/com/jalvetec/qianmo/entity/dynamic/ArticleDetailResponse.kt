/*
 * Wraps one ModelArticleEntity, null by default, as the data of a BaseResponse.
 */
package com.jalvetec.qianmo.entity.dynamic

import com.jalvetec.lib.http.BaseResponse

class ArticleDetailResponse(var data: ModelArticleEntity? = null) : BaseResponse()

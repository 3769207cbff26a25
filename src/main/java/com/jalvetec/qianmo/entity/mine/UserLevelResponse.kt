/*
 * Wraps a nullable LevelEntity payload in a BaseResponse subclass; data defaults to null.
 */
package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

class UserLevelResponse(
    var data: LevelEntity? = null
) : BaseResponse() {

}

/*
 * Carries an optional AppealEntity as the data payload of a BaseResponse.
 */
package com.jalvetec.qianmo.entity.order

import com.jalvetec.lib.http.BaseResponse

class AppealAgreeEntity(var data: AppealEntity? = null): BaseResponse()

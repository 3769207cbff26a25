/*
 * Wraps one Invite in a BaseResponse; data is required and non-null.
 */
package com.jalvetec.qianmo.entity.mine

import com.jalvetec.lib.http.BaseResponse

class InviteEntity(var data : Invite) : BaseResponse() {
}

/*
 * Holds a user id, share URL and creation time, all required.
 */
package com.jalvetec.qianmo.entity.mine

data class Invite(
    var user_id: Int,
    var share_url: String,
    var create_time: String
)

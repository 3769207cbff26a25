/*
 * Holds one invite entry; only id is nullable and may be omitted.
 */
package com.jalvetec.qianmo.entity.mine

data class MyInviteEntity(var id: Int ?= null, var nickname: String, var avatar: String, var total_contribution_gold: String)

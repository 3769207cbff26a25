package com.jalvetec.lib.base

/**
 * 登录状态更新通知
 */
class LoginTokenInvalidEvent(val tokenInvalid: Boolean = true)

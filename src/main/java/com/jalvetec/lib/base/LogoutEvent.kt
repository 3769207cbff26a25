package com.jalvetec.lib.base

/**
 * 退出登录通知
 */
class LogoutEvent()

package com.jalvetec.lib.base

/**
 * 首页还原通知
 */
class HomeRestoreEvent()

package com.jalvetec.lib.base

/**
 * 首页TAB变动通知
 */
class HomeTabChangeEvent()

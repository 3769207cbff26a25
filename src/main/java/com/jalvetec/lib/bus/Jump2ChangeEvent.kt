package com.jalvetec.lib.bus

/**
 * 跳转充值页面
 */
class Jump2ChangeEvent

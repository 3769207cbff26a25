package com.jalvetec.qianmo.ui.home

/**
 * 首页跳转
 */
class ToHomeIndexEvent

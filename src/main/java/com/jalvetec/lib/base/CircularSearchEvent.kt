package com.jalvetec.lib.base

/**
 * 圈子搜索更新通知
 */
class CircularSearchEvent(var keyWord: String)

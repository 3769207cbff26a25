package com.jalvetec.lib.base

/**
 * 语音事件通知
 */
class CallStatusChangeEvent()

package com.jalvetec.lib.base

/**
 * 通知单个标签更新
 */
class LabelChangeEvent(val index: Int, val hasCountChange: Boolean)

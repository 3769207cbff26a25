/*
 * Parses text into numbers, returning the caller's default instead of throwing on empty or
 * unparseable input.
 */
package com.jalvetec.qianmo.utils

import android.text.TextUtils

/**
 * 类型转换工具类
 */
object ConvertUtil {
    /**
     * 将一个字符串转成浮点型，如果转换失败返回默认值
     */
    fun convertToFloat(number: String, defaultValue: Float): Float {
        var result = defaultValue
        if (!TextUtils.isEmpty(number)) {
            try {
                // Any parse exception is swallowed, so "abc" returns defaultValue.
                result = number.toFloat()
            } catch (e: Exception) {
            }

        }
        return result
    }

    /**
     * 将字符串转成double数据，如果转换失败就返回默认的double值
     */
    fun convertToDouble(number: String, defaultValue: Double): Double {
        var result = defaultValue
        // Empty input skips parsing and returns defaultValue.
        if (!TextUtils.isEmpty(number)) {
            try {
                result = number.toDouble()
            } catch (e: Exception) {
            }

        }
        return result
    }

    fun convertToInt(number: String, defaultValue: Int): Int {
        var result = defaultValue
        if (!TextUtils.isEmpty(number)) {
            try {
                // toInt rejects decimals, so "3.5" returns defaultValue, not 3.
                result = number.toInt()
            } catch (e: Exception) {
            }

        }
        return result
    }
}

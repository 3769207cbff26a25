/*
 * Turns dp and sp into whole pixels with the context's display metrics, and reads the screen size
 * in pixels.
 */
package com.jalvetec.lib.utils

import android.content.Context
import android.util.TypedValue

object ScreenUtil {

    /**
     * toInt truncates: at density 1.5, 3 dp is 4.5 and gives 4 pixels.
     */
    fun dip(context: Context, dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    fun sp(context: Context, sp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), context.resources.displayMetrics).toInt()

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}

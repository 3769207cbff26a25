/*
 * Sets a TextView's number, background badge and padding for a user's level, picking one of three
 * tiers from star: under 11, under 21, and the rest.
 */
package com.jalvetec.qianmo.utils

import android.annotation.SuppressLint
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.jalvetec.qianmo.R

object TextUtils {
    @SuppressLint("SetTextI18n")
    fun textGrade(grade: Int, star: Int, isModel: Int, tvGrade: TextView) {
        if (isModel == 1) {
            tvGrade.setPadding(0, 0, ConvertUtils.dp2px(5f), ConvertUtils.dp2px(4f))
            when {
                star < 11 -> {
                    tvGrade.text = star.toString()
                    tvGrade.setBackgroundResource(R.drawable.ic_stra_vip)
                }
                star < 21 -> {
                    tvGrade.text = (star - 10).toString()
                    tvGrade.setBackgroundResource(R.drawable.ic_star_moon)
                }
                else -> {
                    tvGrade.text = (star - 20).toString()
                    tvGrade.setBackgroundResource(R.drawable.ic_star_sunlight)
                }
            }
        } else {
            // Otherwise the tier is still chosen from star, but the number comes from grade minus
            // that tier's offset. For example, star 15 with grade 13 shows 3 on the diamond badge.
            tvGrade.setPadding(0, 0, ConvertUtils.dp2px(6.5f), ConvertUtils.dp2px(-0.5f))
            when {
                star < 11 -> {
                    tvGrade.text = grade.toString()
                    tvGrade.setBackgroundResource(R.drawable.ic_grade_vip)
                }
                star < 21 -> {
                    tvGrade.text = (grade - 10).toString()
                    tvGrade.setBackgroundResource(R.drawable.ic_grade_diamond)
                }
                else -> {
                    tvGrade.text = (grade - 20).toString()
                    tvGrade.setBackgroundResource(R.drawable.ic_grade_crown)
                }
            }
        }
    }
}

/*
 * Binds each skill row to a quantity counter with add and reduce buttons. The counter is one
 * adapter-level value, so every row's buttons read and change the same number, and each click
 * writes it to that row's tvNumber.
 */
package com.jalvetec.qianmo.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.qianmo.R

class SkillSelectAdapter() :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_skill_select,null) {
    var number = 1

    override fun convert(helper: BaseViewHolder, item: String) {
        var  tvNumber=helper.getView<TextView>(R.id.tvNumber)
        //增加数量
        helper.getView<ImageView>(R.id.ivAdd).setOnClickListener {
            number+=1

           tvNumber.text=number.toString()
        }

        //减小数量
        helper.getView<ImageView>(R.id.ivReduce).setOnClickListener {

            // Reduce stops at 1: from 2 it goes to 1, and at 1 it only shows a toast.
            if (number>1){

                number-=1
                tvNumber.text=number.toString()
            }else{
                ToastUtil.show("不能小于1")
            }

        }

    }
}

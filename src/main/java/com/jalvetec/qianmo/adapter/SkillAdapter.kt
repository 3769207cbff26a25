/*
 * Lists skill tags, each with an editable price field. Every edit is pushed to callback with the
 * row's position and the new text, so the owner can store the price.
 */
package com.jalvetec.qianmo.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.mine.TagsEntity

class SkillAdapter : BaseQuickAdapter<TagsEntity, BaseViewHolder>(R.layout.item_skill_input) {

    interface OnSkillItemCallback {
        fun addContent(position: Int, content: String)
    }

    /**
     * When the callback is null, edits are dropped.
     */
    var callback: OnSkillItemCallback? = null

    override fun convert(helper: BaseViewHolder, item: TagsEntity) {
        helper.setText(R.id.tvSkill, item.name)
        val editText = helper.getView<EditText>(R.id.edtSiteMoney)
        // The field is prefilled with the stored price before this bind's watcher is attached.
        editText.setText(item.price)
        editText.addTextChangedListener( object :TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if(callback==null) return
                // helper.layoutPosition is read when the text changes, so it gives the row's
                // current position rather than its position at bind time.
                callback?.addContent(helper.layoutPosition,s.toString())
            }
        })
    }

}

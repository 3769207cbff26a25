/*
 * Shows an editable list of text rows, one EditText each, with add and remove buttons. setNewData,
 * setData and remove change honorList, pass it to the callback's updateList and then rebind every
 * row; typed text goes to the callback's addContent.
 */
package com.jalvetec.qianmo.adapter

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.qianmo.R

class HonorAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_honor) {

    init {
        // Registering both buttons delivers their taps to the adapter's child-click listener that
        // the host sets.
        addChildClickViewIds(R.id.ivAdd, R.id.ivReduce)
    }

    private var callback: OnHonorItemCallback? = null
    /**
     * Starts with one empty row; setNewData swaps in the caller's list, so later inserts and
     * removals here change that list too.
     */
    private var honorList = mutableListOf("")
    fun getCallback(): OnHonorItemCallback? {
        return callback
    }

    fun setCallback(callback: OnHonorItemCallback?) {
        this.callback = callback
    }

    /**
     * Each bind replaces the EditText's TextWatcher, kept in its tag, so a recycled view reports
     * each edit once.
     */
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.getView<EditText>(R.id.edtHonor).apply {
            (tag as? TextWatcher)?.let { removeTextChangedListener(it) }
            // Setting the text after the old watcher is removed and before the new one is added
            // keeps the bind itself from reporting an edit.
            setText(item)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                @SuppressLint("SetTextI18n")
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Reports the full text with the row's current layout position on every edit, and
                // keeps it in the row's data, so a rebind shows it again.
                override fun afterTextChanged(s: Editable) {
                    data[helper.layoutPosition] = s.toString()
                    if (callback != null)
                        callback?.addContent(helper.layoutPosition, s.toString())
                }
            }.also { tag = it })
        }

        // Reduce is shown from two rows up and hidden while one row is left; INVISIBLE keeps its
        // space so the row layout doesn't shift.
        if (honorList.size > 1) {
            helper.getView<ImageView>(R.id.ivReduce).visibility = View.VISIBLE
        } else {
            helper.getView<ImageView>(R.id.ivReduce).visibility = View.INVISIBLE
        }
    }

    /**
     * With null data the old list is cleared and kept, leaving no rows.
     */
    override fun setNewData(data: MutableList<String>?) {
        honorList.clear()
        if (data != null) {
            honorList = data
        }
        if (callback != null) callback!!.updateList(honorList)
        super.replaceData(honorList)
    }


    /**
     * Inserts rather than replaces: later rows shift down one, e.g. index 1 with x on [a, b] gives
     * [a, x, b].
     */
    override fun setData(index: Int, data: String) {
        honorList.add(index, data)
        if (callback != null) callback!!.updateList(honorList)
        super.replaceData(honorList)
    }

    override fun remove(position: Int) {
        honorList.removeAt(position)
        if (callback != null) callback!!.updateList(honorList)
        super.replaceData(honorList)
    }

    interface OnHonorItemCallback {
        fun addContent(position: Int, content: String)
        fun updateList(data: MutableList<String>?)
    }


}

/*
 * Fills a list widget with notice rows, each a single text view showing a nickname and a gold
 * amount through one format string.
 */
package com.jalvetec.qianmo.entity.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.jalvetec.qianmo.R

class NoticeAdapter : BaseAdapter() {

    private val data = mutableListOf<LatestNewsEntity>()

    override fun getCount(): Int = data.size

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItem(position: Int): Any = position

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        // A recycled row already holds a text view, so only its text is replaced and no new
        // inflation happens.
        if (view != null) {
            val item = data[position]
            (view as TextView).text =
                view.context.getString(R.string.agent_notice_format, item.nickname, item.operate_gold)
            return view
        }
        // Passing false leaves attaching the row to the list widget, which adds the returned view
        // itself.
        view = LayoutInflater.from(parent?.context).inflate(R.layout.item_agent_notice, parent, false)
        val item = data[position]
        (view as TextView).text =
            view.context.getString(R.string.agent_notice_format, item.nickname, item.operate_gold)
        return view
    }

    /**
     * Replaces every entry rather than appending; an empty list clears all rows, and the notify
     * call redraws the widget with the new data.
     */
    fun setData(list: List<LatestNewsEntity>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

}

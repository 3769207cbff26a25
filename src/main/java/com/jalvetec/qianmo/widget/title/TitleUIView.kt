/*
 * Base for a titled list section: a vertical LinearLayout holding a bold TextView heading above a
 * RecyclerView. Subclasses assign layoutManager and adapter in their own init blocks, and the
 * setters forward each value to the inner RecyclerView. The values read in this init are still
 * null, because this init runs before any subclass init. title forwards to titleView in the same
 * way.
 */
package com.jalvetec.qianmo.widget.title

import android.content.Context
import android.graphics.Paint
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.drawableStart

abstract class TitleUIView<T, VH : BaseViewHolder>(context: Context) : LinearLayout(context) {
    var title: String? = null
        set(value) {
            field = value
            titleView.text = field
        }
    internal val titleView: TextView
    var adapter: BaseQuickAdapter<T, VH>? = null
        set(value) {
            field = value
            recyclerView.adapter = field
        }
    var layoutManager: RecyclerView.LayoutManager? = null
        set(value) {
            field = value
            recyclerView.layoutManager = field

        }

    internal val recyclerView: RecyclerView

    init {
        orientation = VERTICAL
        clipChildren = false
        // The view gives itself MarginLayoutParams with a 25 dp top margin. A parent that adds the
        // view with its own params replaces these.
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = ScreenUtil.dip(context, 25)
        }
        ScreenUtil.dip(context, 14).apply {
            setPadding(this, 0, this, 0)
        }
        titleView = TextView(context).apply {
            text = title
            textSize = 21F
            paintFlags = Paint.FAKE_BOLD_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            setTextColor(ContextCompat.getColor(context, R.color.bl_33))
            drawableStart(R.drawable.bg_title_indicator)
            // The negative padding pulls the text 10 dp back over the start drawable, so the
            // indicator sits partly under the title.
            compoundDrawablePadding = -ScreenUtil.dip(context, 10)
        }

        recyclerView = RecyclerView(context).apply {
            clipChildren = false
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            layoutManager = this@TitleUIView.layoutManager
            adapter = this@TitleUIView.adapter
        }

        addView(titleView, MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(recyclerView, MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            topMargin = ScreenUtil.dip(context, 14)
        })
    }
}

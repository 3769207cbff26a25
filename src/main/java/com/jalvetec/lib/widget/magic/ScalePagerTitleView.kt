package com.jalvetec.lib.widget.magic

import android.content.Context
import android.view.Gravity
import android.widget.TextView

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * Tab title that takes selectedColor and grows to the given scale when selected, and goes back to
 * normalColor at its own size when not.
 */
class ScalePagerTitleView(context: Context) : TextView(context), IPagerTitleView {

    var selectedColor = 0
    var normalColor = 0
    private var selectedScale = 1f

    init {
        gravity = Gravity.CENTER
        setSingleLine()
    }

    /**
     * Only read at the next onSelected; an already selected title keeps its old scale.
     */
    fun setScale(scale: Float) {
        selectedScale = scale
    }

    override fun onSelected(index: Int, totalCount: Int) {
        setTextColor(selectedColor)
        // Scales around the view's pivot, the center by default, without changing its layout size.
        scaleX = selectedScale
        scaleY = selectedScale
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        setTextColor(normalColor)
        scaleX = 1f
        scaleY = 1f
    }
}

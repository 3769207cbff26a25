/*
 * Builds a title bar as a FrameLayout holding three TextViews (a left button, a centered title and
 * a right button) and a thin bottom divider, all styled from TitleBar styleable attributes in
 * init. Attribute values are first copied into private fields, then each child view is styled from
 * those fields and added in a fixed order. Public setters later change a field and its view
 * together, and most of them return the bar so calls can be chained. The left button starts with a
 * back-press listener, which any left click listener set later replaces.
 */
package com.jalvetec.lib.widget

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.text.InputFilter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.jalvetec.lib.R
import com.jalvetec.lib.utils.ScreenUtil

class TitleBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    /**
     * 48dp in pixels, used as the title's fixed height, so a wrap_content bar is at least this
     * tall.
     */
    private val defaultHeight: Int = ScreenUtil.dip(context, 48)

    /**
     * 10dp in pixels: the gap between an icon and its text on the left button, and the horizontal
     * padding of the right button when it shows an icon.
     */
    private val defaultPadding: Int = ScreenUtil.dip(context, 10)

    /**
     * 20dp in pixels: the start margin of the left button, the end margin of the right button, and
     * the top padding set by setFragmentStatusBar.
     */
    private val defaultMargin: Int = ScreenUtil.dip(context, 20)

    // By default the left button goes back when hosted in an activity
    private val leftTextView: TextView = TextView(context).apply {
        // setLeftClickListener replaces this listener rather than adding to it, and
        // performLeftClick runs whichever listener is current.
        setOnClickListener {
            if (context is Activity) {
                context.onBackPressed()
            }
        }
    }

    private val titleTextView = TextView(context)

    private val rightTextView = TextView(context)

    /**
     * Hidden with INVISIBLE here and in setDividerVisible, so showing or hiding it never changes
     * measurement; init shows it only when tb_show_divider is true.
     */
    private val bottomDivider = View(context).apply {
        setBackgroundColor(ContextCompat.getColor(context, R.color.gray_e))
        visibility = INVISIBLE
    }

    /**
     * These fields hold the styled values; each setter that touches one writes it and applies it
     * to its view at once, so the field and the view stay in step.
     */
    private var showLeft: Boolean = false

    private var leftTextColor: ColorStateList? = null

    /**
     * Text sizes are pixels: getDimension converts the XML dimension, and the 12sp default (17sp
     * for the title) goes through ScreenUtil.sp first.
     */
    private var leftTextSize: Float = 0.toFloat()

    private var leftTextContent: String? = null

    /**
     * 0 means no icon; init shows the icon only when the id is greater than 0, and shows the left
     * text otherwise.
     */
    @DrawableRes
    private var leftDrawableResId: Int = 0

    private var titleTextContent: String? = null

    private var titleTextSize: Float = 0.toFloat()

    private var titleTextColor: ColorStateList? = null

    private var showRight: Boolean = false

    private var rightTextColor: ColorStateList? = null

    private var rightTextSize: Float = 0.toFloat()

    private var rightTextContent: String? = null

    private var rightDrawableResId: Int = 0

    private var rightBackgroundResId: Int = 0

    private var showDivider: Boolean = false

    init {
        // Every attribute must be read before array.recycle() below, because a recycled TypedArray
        // must not be used again.
        val array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)

        showLeft = array.getBoolean(R.styleable.TitleBar_tb_show_left, false)

        leftTextColor = array.getColorStateList(R.styleable.TitleBar_tb_left_text_color)

        leftTextSize = array.getDimension(R.styleable.TitleBar_tb_left_text_size, ScreenUtil.sp(context, 12).toFloat())

        leftTextContent = array.getString(R.styleable.TitleBar_tb_left_text)

        leftDrawableResId = array.getResourceId(R.styleable.TitleBar_tb_left_drawable, 0)

        titleTextContent = array.getString(R.styleable.TitleBar_tb_title_text)

        titleTextSize = array.getDimension(R.styleable.TitleBar_tb_title_text_size, ScreenUtil.sp(context, 17).toFloat())

        titleTextColor = array.getColorStateList(R.styleable.TitleBar_tb_title_text_color)

        showRight = array.getBoolean(R.styleable.TitleBar_tb_show_right, false)

        rightTextColor = array.getColorStateList(R.styleable.TitleBar_tb_right_text_color)

        rightTextSize = array.getDimension(R.styleable.TitleBar_tb_right_text_size, ScreenUtil.sp(context, 12).toFloat())

        rightTextContent = array.getString(R.styleable.TitleBar_tb_right_text)

        rightDrawableResId = array.getResourceId(R.styleable.TitleBar_tb_right_drawable, 0)

        rightBackgroundResId = array.getResourceId(R.styleable.TitleBar_tb_right_background, 0)

        showDivider = array.getBoolean(R.styleable.TitleBar_tb_show_divider, false)

        array.recycle()

        // The icon takes precedence over text, so with both tb_left_drawable and tb_left_text set
        // only the icon appears. MATCH_PARENT height makes the button's whole height tappable.
        leftTextView.apply {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize)
            compoundDrawablePadding = defaultPadding
            // With no color attribute the text falls back to R.color.black_0a; the right button
            // and the title use the same fallback.
            if (leftTextColor == null)
                setTextColor(ContextCompat.getColor(context, R.color.black_0a))
            else
                setTextColor(leftTextColor!!)
            if (leftDrawableResId > 0)
                setComponentDrawable(leftDrawableResId, this)
            else
                text = leftTextContent
            visibility = if (showLeft) View.VISIBLE else View.INVISIBLE
            addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START or Gravity.CENTER).apply { leftMargin = defaultMargin })
        }

        rightTextView.apply {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize)
            if (rightTextColor == null)
                setTextColor(ContextCompat.getColor(context, R.color.black_0a))
            else
                setTextColor(rightTextColor!!)
            // A right icon gets 10dp horizontal and 8 raw-pixel vertical padding, and no text is
            // set in that case.
            if (rightDrawableResId > 0) {
                setComponentDrawable(rightDrawableResId, this)
                setPadding(defaultPadding, 8, defaultPadding, 8)
            } else {
                text = rightTextContent
            }
            // A background replaces the padding set above with 10 and 3 from ScreenUtil.sp, so
            // when an icon and a background are both given, the icon's padding is overwritten.
            if (rightBackgroundResId > 0) {
                setBackgroundResource(rightBackgroundResId)
                val padding = ScreenUtil.sp(context, 10)
                val paddingV = ScreenUtil.sp(context, 3)
                setPadding(padding, paddingV, padding, paddingV)
            }
            // Example: when tb_show_right is absent it reads as false, so the view is INVISIBLE
            // but is still measured and laid out.
            visibility = if (showRight) View.VISIBLE else View.INVISIBLE
            addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL).apply { rightMargin = defaultMargin })
        }

        // The title is added after both side buttons, so in FrameLayout drawing order it is drawn
        // above them where they overlap.
        titleTextView.apply {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
            if (titleTextColor == null)
                setTextColor(ContextCompat.getColor(context, R.color.black_0a))
            else
                setTextColor(titleTextColor!!)
            text = titleTextContent
            // LengthFilter(20) caps the title at 20 characters; longer text, here or through
            // setTitleTextContent, is cut off rather than ellipsized.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
            addView(this, LayoutParams(LayoutParams.WRAP_CONTENT, defaultHeight, Gravity.CENTER))
        }

        bottomDivider.apply {
            visibility = if (showDivider) View.VISIBLE else View.INVISIBLE
            // 2 raw pixels tall, aligned to the bottom edge on top of the other children.
            addView(this, LayoutParams(LayoutParams.MATCH_PARENT, 2, Gravity.BOTTOM))
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
     * intrinsic size first; without them the drawable has zero size. The drawable always goes in
     * the left slot and the other three slots are cleared, so on the right button the icon sits
     * before its text.
     */
    private fun setComponentDrawable(drawableResId: Int?, target: TextView) {
        drawableResId?.let {
            context.let { context ->
                ContextCompat.getDrawable(context, it)?.let {
                    it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
                    target.setCompoundDrawables(it, null, null, null)
                }
            }
        }
    }

    /**
     * INVISIBLE keeps the hidden button's size in measurement; setRightButtonShow uses GONE
     * instead.
     */
    fun showLeft(showLeft: Boolean): TitleBar {
        this.showLeft = showLeft
        leftTextView.visibility = if (showLeft) View.VISIBLE else View.INVISIBLE
        return this
    }

    /**
     * Takes pixels, not sp, because the size is applied with COMPLEX_UNIT_PX.
     */
    fun setLeftTextSize(px: Float): TitleBar {
        leftTextSize = px
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize)
        return this
    }

    fun setLeftTextColor(leftTextColor: ColorStateList?): TitleBar {
        this.leftTextColor = leftTextColor
        leftTextView.setTextColor(leftTextColor)
        return this
    }

    fun setLeftTextContent(content: String?): TitleBar {
        this.leftTextContent = content
        leftTextView.text = leftTextContent
        return this
    }

    /**
     * A null id changes nothing. The icon is added beside any text already shown, whereas in init
     * an icon replaces the text.
     */
    fun setLeftIcon(@DrawableRes resId: Int?): TitleBar {
        resId?.also {
            leftDrawableResId = it
            setComponentDrawable(it, leftTextView)
        }
        return this
    }

    fun setTitleTextColor(titleTextColor: ColorStateList?): TitleBar {
        this.titleTextColor = titleTextColor
        this.titleTextView.setTextColor(titleTextColor)
        return this
    }

    fun setTitleTextSize(px: Float): TitleBar {
        titleTextSize = px
        this.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
        return this
    }

    fun setTitleTextContent(content: String?): TitleBar {
        this.titleTextContent = content
        this.titleTextView.text = titleTextContent
        return this
    }

    fun showRight(showRight: Boolean): TitleBar {
        this.showRight = showRight
        rightTextView.visibility = if (showRight) View.VISIBLE else View.INVISIBLE
        return this
    }

    fun setRightTextSize(px: Float): TitleBar {
        rightTextSize = px
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize)
        return this
    }

    fun setRightTextColor(rightTextColor: ColorStateList?): TitleBar {
        this.rightTextColor = rightTextColor
        rightTextView.setTextColor(rightTextColor)
        return this
    }

    fun setRightTextContent(content: String?): TitleBar {
        rightTextContent = content
        rightTextView.text = rightTextContent
        return this
    }

    /**
     * Unlike init, this applies no extra padding and leaves the right background as it is.
     */
    fun setRightIcon(@DrawableRes resId: Int): TitleBar {
        rightDrawableResId = resId
        setComponentDrawable(resId, rightTextView)
        return this
    }

    /**
     * Neither this method nor setRightButtonShow updates the stored fields or returns the bar, so
     * they can't be chained.
     */
    fun setRightButtonBackground(@DrawableRes resId: Int) {
        rightTextView.setBackgroundResource(resId)
    }

    /**
     * GONE drops the view from measurement, while showRight(false) uses INVISIBLE and keeps its
     * space.
     */
    fun setRightButtonShow(show: Boolean) {
        if (show)
            rightTextView.visibility = View.VISIBLE
        else
            rightTextView.visibility = View.GONE
    }

    /**
     * Replaces the default back-press listener on the left button.
     */
    fun setLeftClickListener(onClickListener: View.OnClickListener): TitleBar {
        leftTextView.setOnClickListener(onClickListener)
        return this
    }

    /**
     * Runs the current left listener (the back press by default) as if the button were tapped.
     */
    fun performLeftClick() {
        leftTextView.performClick()
    }

    fun setRightClickListener(onClickListener: View.OnClickListener): TitleBar {
        rightTextView.setOnClickListener(onClickListener)
        return this
    }

    fun setDividerVisible(visible: Boolean): TitleBar {
        bottomDivider.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        return this
    }


    /**
     * Sets the top padding to the 20dp margin value and the other sides to 0, replacing any
     * earlier padding and pushing every child down by that amount.
     */
    fun setFragmentStatusBar() {
        setPadding(0, defaultMargin, 0, 0)
    }

    /**
     * The enabled and selected states let a ColorStateList from tb_right_text_color change the
     * right text's color.
     */
    fun setRightButtonEnable(enable: Boolean) {
        rightTextView.isEnabled = enable
    }

    fun setRightButtonSelected(selected: Boolean) {
        rightTextView.isSelected = selected
    }
}

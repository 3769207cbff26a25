package com.jalvetec.qianmo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView

/**
 * Outer scroll view of a page whose lower part holds scrolling pages. While [needScroll] is true
 * it scrolls itself, and scrolls up before a nested child does; once it is set false it stops
 * scrolling by its own touches and hands upward scrolls to the nested child. A child's leftover
 * downward scroll still moves it back, so the header above the pages can be shown again.
 */
class PageNestedScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    var needScroll: Boolean = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // With needScroll false, touches are neither intercepted nor handled here, so they fall to
        // the children.
        return needScroll && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return needScroll && super.onTouchEvent(ev)
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // Content moving up (dy > 0) first scrolls this view while it still may, so the header
        // leaves the screen before the nested page starts to scroll.
        var own = 0
        if (needScroll && dy > 0 && canScrollVertically(1)) {
            val before = scrollY
            scrollBy(0, dy)
            // Measures what really moved, as scrollBy stops at the bottom. Example: dy 30 with 10
            // px left gives own 10.
            own = scrollY - before
        }
        // The rest goes to this view's own nested parent, which fills a fresh array.
        val parentConsumed = IntArray(2)
        super.onNestedPreScroll(target, dx, dy - own, parentConsumed, type)
        consumed[0] = parentConsumed[0]
        // Reports this view's and its parent's share together, so the child scrolls only the rest.
        consumed[1] = own + parentConsumed[1]
    }
}

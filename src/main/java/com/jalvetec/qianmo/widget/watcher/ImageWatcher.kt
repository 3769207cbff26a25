package com.jalvetec.qianmo.widget.watcher

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * Full-screen image viewer: shows a list of images in a pager, fading in on show and out on close,
 * and reports both to its OnStateChangedListener. A tap on an image closes it.
 */
class ImageWatcher @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * Loads one image into a page of the viewer.
     */
    interface Loader {
        fun load(imageView: ImageView, uri: Uri, errorRes: Int)
    }

    interface OnStateChangedListener {
        /**
         * Called while showing or closing; animatedValue runs from 0 to 1 (fully shown) or back.
         */
        fun onStateChangeUpdate(imageWatcher: ImageWatcher, clicked: ImageView, position: Int, uri: Uri, animatedValue: Float, actionTag: Int)

        /**
         * Called once showing (STATE_ENTER_DISPLAYING) or closing (STATE_EXIT_HIDING) has finished.
         */
        fun onStateChanged(imageWatcher: ImageWatcher, position: Int, uri: Uri, actionTag: Int)
    }

    private val pager = ViewPager(context)
    /**
     * Holds only the pages the pager has built; a position without a page gets no update
     * callbacks.
     */
    private val pages = SparseArray<ImageView>()
    private var uris: List<Uri> = emptyList()
    private var loader: Loader? = null
    private var listener: OnStateChangedListener? = null
    private var errorRes = 0
    /**
     * While false, the viewer stays in its parent, invisible, after closing.
     */
    private var detachAffirmative = false
    private var shown = false

    val currentPosition: Int
        get() = pager.currentItem

    init {
        setBackgroundColor(Color.BLACK)
        // Starts invisible; show makes it visible and fades it in from alpha 0.
        visibility = View.INVISIBLE
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setLoader(loader: Loader) {
        this.loader = loader
    }

    /**
     * Once closed, the viewer removes itself from its parent.
     */
    fun setDetachAffirmative() {
        detachAffirmative = true
    }

    /**
     * Height of a translucent status bar over the viewer, kept clear above the images.
     */
    fun setTranslucentStatus(statusBarHeight: Int) {
        pager.setPadding(0, statusBarHeight, 0, 0)
    }

    fun setErrorImageRes(resId: Int) {
        errorRes = resId
    }

    fun setOnStateChangedListener(listener: OnStateChangedListener) {
        this.listener = listener
    }

    fun show(list: List<Uri>, position: Int) {
        // An empty list is ignored, so uris always holds the position that animateTo reads.
        if (list.isEmpty()) return
        uris = list
        // Pages of a previous list are dropped before the new adapter builds its own.
        pages.clear()
        pager.adapter = PageAdapter()
        // Out-of-range positions are clamped. Example: position 7 in a list of 3 shows the last
        // image.
        pager.setCurrentItem(position.coerceIn(0, list.lastIndex), false)
        visibility = View.VISIBLE
        shown = true
        animateTo(1f, STATE_ENTER_DISPLAYING)
    }

    /**
     * Closes the viewer when it is shown and returns true; returns false when there was nothing
     * to close.
     */
    fun handleBackPressed(): Boolean {
        if (!shown) return false
        close()
        return true
    }

    private fun close() {
        // A second close, such as a tap during the exit fade, does nothing.
        if (!shown) return
        shown = false
        animateTo(0f, STATE_EXIT_HIDING)
    }

    private fun animateTo(target: Float, actionTag: Int) {
        // Position and uri are fixed when the animation starts; paging during it does not change
        // what the callbacks report.
        val position = currentPosition
        val uri = uris[position]
        // Closing starts from the current alpha, so a close during the enter fade does not jump
        // back to fully shown.
        ValueAnimator.ofFloat(if (actionTag == STATE_EXIT_HIDING) alpha else 0f, target).apply {
            duration = 200
            addUpdateListener {
                val value = it.animatedValue as Float
                alpha = value
                // No update is reported while the page of that position is not built.
                pages[position]?.let { image ->
                    listener?.onStateChangeUpdate(this@ImageWatcher, image, position, uri, value, actionTag)
                }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (actionTag == STATE_EXIT_HIDING) {
                        visibility = View.INVISIBLE
                        // Only after setDetachAffirmative does the viewer remove itself once the
                        // fade has ended.
                        if (detachAffirmative) (parent as? ViewGroup)?.removeView(this@ImageWatcher)
                    }
                    listener?.onStateChanged(this@ImageWatcher, position, uri, actionTag)
                }
            })
            start()
        }
    }

    private inner class PageAdapter : PagerAdapter() {
        override fun getCount(): Int = uris.size

        /**
         * Each page's object is its ImageView itself.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val image = ImageView(container.context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                setOnClickListener { close() }
            }
            container.addView(image, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // Registered so the animations can hand the shown image to the listener.
            pages.put(position, image)
            loader?.load(image, uris[position], errorRes)
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
            pages.remove(position)
        }
    }

    companion object {
        const val STATE_ENTER_DISPLAYING = 3
        const val STATE_EXIT_HIDING = 4
    }
}

/*
 * Shows one of four full-size status views (loading, success, failure, empty) inside a wrapper
 * ViewGroup that the Builder sets up. Each status view is asked of the Adapter on first use and
 * cached in statusViews. It is then either added to the wrapper in place of the current status
 * view, or raised to the front if it is already a child. If build runs without a wrap or cover
 * call, wrapper stays null and every show call does nothing.
 */
package com.jalvetec.lib.widget

import android.app.Activity
import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class Loading private constructor(builder: Builder) {

    companion object {
        val STATUS_LOADING = 1
        val STATUS_LOAD_SUCCESS = 2
        val STATUS_LOAD_FAILED = 3
        val STATUS_EMPTY_DATA = 4
    }

    private val adapter: Adapter
    private val wrapper: ViewGroup?

    private val statusViews = SparseArray<View>(4)

    /**
     * Starts at 0, which matches no status, so the first show call always goes ahead.
     */
    var currentStatus: Int = 0
        private set

    private var curStatusView: View? = null

    init {
        adapter = builder.adapter
        wrapper = builder.wrapper
    }


    fun showLoading() {
        showLoadingStatus(STATUS_LOADING)
    }

    fun showLoadingSuccess() {
        showLoadingStatus(STATUS_LOAD_SUCCESS)
    }

    fun showLoadingFailure() {
        showLoadingStatus(STATUS_LOAD_FAILED)
    }

    fun showEmpty() {
        showLoadingStatus(STATUS_EMPTY_DATA)
    }

    private fun showLoadingStatus(status: Int) {

        if (currentStatus == status) {
            return
        }
        wrapper?.let { wr ->
            var newStatusView = statusViews[status]
            if (newStatusView == null) {
                val context = wr.context
                newStatusView = adapter.getView(context, status)
            }
            // A view that is not a child of the wrapper is added after the current status view is
            // removed; a view that is already a child but not the last one is brought to the top
            // instead.
            if (wr.indexOfChild(newStatusView) < 0) {

                curStatusView?.let {
                    wr.removeView(curStatusView)
                }

                wr.addView(newStatusView, ViewGroup.LayoutParams(-1, -1))
            } else if (wr.indexOfChild(newStatusView) != wr.childCount - 1) {
                newStatusView.bringToFront()
            }
            currentStatus = status
            curStatusView = newStatusView
            statusViews.put(status, newStatusView)
        }
    }

    class Builder(val adapter: Adapter) {
        internal var wrapper: ViewGroup? = null
            private set

        fun wrap(activity: Activity): Builder {
            wrapper = activity.findViewById<ViewGroup>(android.R.id.content)
            return this
        }

        /**
         * Puts a FrameLayout, with the view's layout params, at the view's index in its parent,
         * then moves the view into it at full size, so status views stack above it.
         */
        fun wrap(view: ViewGroup): Builder {
            val loaderWrap = FrameLayout(view.context)
            loaderWrap.layoutParams = view.layoutParams

            val replaceParent = view.parent as ViewGroup
            val index = replaceParent.indexOfChild(view)
            replaceParent.removeViewAt(index)
            replaceParent.addView(loaderWrap, index)
            loaderWrap.addView(view, FrameLayout.LayoutParams(-1, -1))
            wrapper = loaderWrap
            return this
        }

        /**
         * Leaves the view in place and appends an empty FrameLayout to the same parent, with the
         * same layout params, to hold the status views.
         */
        fun cover(view: ViewGroup): Builder {
            val loaderWrap = FrameLayout(view.context)
            if (view.parent == null) {
                throw  NullPointerException("view has no parent to show Loading as cover!")
            }
            val replaceParent = view.parent as ViewGroup
            replaceParent.addView(loaderWrap, view.layoutParams)
            wrapper = loaderWrap
            return this
        }

        fun build(): Loading {
            return Loading(this)
        }
    }

    interface Adapter {
        fun getView(context: Context, status: Int): View?
    }
}

/*
 * Gives a fragment a typed view model that is set up in doBeforeInitUI. When BaseFragment calls
 * that hook, viewModel is filled from setViewModel before initViewModel runs. createViewModel can
 * scope an instance either to this fragment or to its host activity. handlerResponseStatus turns a
 * request status into loading-view and toast calls.
 */
package com.jalvetec.lib.base

import androidx.lifecycle.ViewModelProvider

import com.jalvetec.lib.http.HttpResponseStatus

abstract class ViewModelFragment<ViewModel : BaseViewModel>(contentLayoutId: Int) : BaseFragment(contentLayoutId) {

    lateinit var viewModel: ViewModel
        /**
         * Only this class and its subclasses can assign it, while any caller can read it.
         */
        protected set

    override fun doBeforeInitUI() {
        viewModel = setViewModel()
        initViewModel()
    }

    open fun initViewModel() {

    }

    abstract fun setViewModel(): ViewModel

    /**
     * The loading view is shown on START and hidden on SUCCESS or FAILURE only when showLoading is
     * true. FAILURE always toasts errorTip.
     */
    fun handlerResponseStatus(status: HttpResponseStatus.Status, errorTip: String, showLoading: Boolean = false) {
        when (status) {
            HttpResponseStatus.Status.START -> {
                if (showLoading) {
                    showLoadingView()
                }
            }
            HttpResponseStatus.Status.SUCCESS -> {
                if (showLoading) {
                    hideLoadingView()
                }
            }
            HttpResponseStatus.Status.FAILURE -> {
                if (showLoading) {
                    hideLoadingView()
                }
                toast(errorTip)
            }
            else -> {
            }
        }
    }

    /**
     * When share2Activity is true, the provider uses the host activity's store, so fragments of
     * that activity asking for the same type share one instance. Otherwise the instance belongs to
     * this fragment. requireActivity throws if the fragment is not attached. The factory is built
     * from BaseApplication.INSTANCE, not from the fragment's own context.
     */
    inline fun <reified VM : BaseViewModel> createViewModel(share2Activity: Boolean): VM {
        val factory = ViewModelProvider.AndroidViewModelFactory(BaseApplication.INSTANCE)
        if (share2Activity) {
            val result = ViewModelProvider(requireActivity(), factory).get(VM::class.java)
            return result
        } else {
            val result = ViewModelProvider(this, factory).get(VM::class.java)
            return result
        }
    }


}

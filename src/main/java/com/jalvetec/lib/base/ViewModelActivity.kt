/*
 * Gives an activity a typed view model that is set up in doBeforeInitUI and cleared in onDestroy.
 * When BaseActivity calls doBeforeInitUI, viewModel is filled from the subclass's setViewModel and
 * only then is initViewModel run, so observers set up there can rely on the instance.
 * createViewModel builds instances through the Android view-model factory, and
 * handlerResponseStatus maps a request status to loading-view and toast calls.
 */
package com.jalvetec.lib.base

import androidx.lifecycle.ViewModelProvider

import com.jalvetec.lib.http.HttpResponseStatus

abstract class ViewModelActivity<ViewModel : BaseViewModel>(contentLayoutId: Int) : BaseActivity(contentLayoutId) {

    /**
     * Reading this before doBeforeInitUI has assigned it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ViewModel

    override fun doBeforeInitUI() {
        viewModel = setViewModel()
        initViewModel()
    }

    open fun initViewModel() {

    }

    abstract fun setViewModel(): ViewModel

    override fun onDestroy() {
        // This needs viewModel to be assigned already, because the lateinit read throws otherwise.
        viewModel.onCleared()
        super.onDestroy()
    }

    /**
     * The reified VM supplies the class to ViewModelProvider. Because the provider is scoped to
     * this activity, repeated calls for the same type return the same instance for as long as the
     * activity's store lives.
     */
    inline fun <reified VM : BaseViewModel> createViewModel(): VM {
        val factory = ViewModelProvider.AndroidViewModelFactory(application)
        val result = ViewModelProvider(this, factory).get(VM::class.java)
        return result
    }

    /**
     * START shows and SUCCESS hides the loading view only when showLoading is true. FAILURE hides
     * it under the same condition, and it toasts errorTip in every case. Any other status does
     * nothing.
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
}

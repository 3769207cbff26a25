/*
 * Fragment base that inflates its layout only once and returns the same root view whenever the
 * view is recreated. initUI runs only on the first onViewCreated, while doBeforeInitUI runs every
 * time. initData runs only on the first onResume, so data loads lazily when the fragment first
 * shows. Permission and login helpers work as they do in BaseActivity.
 */
package com.jalvetec.lib.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

import com.tbruyelle.rxpermissions2.RxPermissions
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.lib.utils.manager.AccountManager

import io.reactivex.disposables.Disposable

abstract class BaseFragment(@LayoutRes val layoutResId: Int) : Fragment(),
    BaseView {

    private var hasLoad: Boolean = false
    private var isViewInit: Boolean = false
    private var permissionDisposable: Disposable? = null

    private var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reusing rootView keeps views and their state after returning from the back stack, so
        // isViewInit stops initUI from binding them twice.
        if (null == rootView) {
            rootView = inflater.inflate(layoutResId, container, false)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        doBeforeInitUI()
        if (!isViewInit) {
            initUI()
            isViewInit = true
        }
    }

    /**
     *  数据未初始化之前，视图初始化前
     */
    open fun doBeforeInitUI() {

    }

    /**
     *  初始化视图控件
     */
    open fun initUI() {

    }

    /**
     *  初始化数据可以是本地或者网络。
     */
    open fun initData() {

    }

    override fun toast(content: String) {
        ToastUtil.show(content)
    }

    override fun showLoadingView(content: String?) {

    }

    override fun hideLoadingView() {

    }

    /**
     * An already granted permission calls onGrant at once; otherwise RxPermissions asks the user
     * and passes the answer to onGrant or onDeny.
     */
    override fun requestPermission(permission: String, onGrant: () -> Unit, onDeny: () -> Unit) {
        if (RxPermissions(this).isGranted(permission)) {
            onGrant()
        } else {
            permissionDisposable = RxPermissions(this).request(permission)
                .subscribe { if (it) onGrant() else onDeny() }
        }
    }

    /**
     * Requests only permissions not yet granted; onGrant runs at once when none remain, otherwise
     * only if all are granted.
     */
    fun requestPermissions(permissions: Array<String>, onGrant: () -> Unit, onDeny: () -> Unit) {
        val reqPermissions = arrayListOf<String>()
        RxPermissions(this).run {
            permissions.forEach {
                if (!isGranted(it)) reqPermissions.add(it)
            }
            val isEmpty = reqPermissions.isEmpty()
            if (isEmpty) onGrant()
            if (!isEmpty)
                request(*reqPermissions.toTypedArray()).subscribe { if (it) onGrant() else onDeny() }
        }
    }

    /**
     * onResume follows onViewCreated, so initData can use the views prepared in initUI.
     */
    override fun onResume() {
        super.onResume()
        //为true表示已经执行过懒加载方法
        if (!hasLoad) {
            //执行一次懒加载方法
            initData()

            //设为true，防止回到页面的时候执行懒加载方法
            hasLoad = true
        }
    }

    fun isUserLogin(): Boolean {
        val isLogin = AccountManager.getToken().isNotBlank() && AccountManager.getToken().length > 0
        if (!isLogin) toast("请先进行登录")
        return isLogin
    }
}

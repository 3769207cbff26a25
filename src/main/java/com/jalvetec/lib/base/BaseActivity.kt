/*
 * Base activity whose layout comes from its constructor. onCreate makes the status bar transparent
 * and lets content draw under it, then runs doBeforeInitUI, initUI and initData in that order; all
 * three are empty unless overridden. Resources are always returned with font scale forced to 1.0.
 * Permission helpers check existing grants through RxPermissions before asking. The loading-view
 * hooks do nothing here.
 */
package com.jalvetec.lib.base

import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

import com.tbruyelle.rxpermissions2.RxPermissions
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.lib.utils.manager.AccountManager

import io.reactivex.disposables.Disposable

abstract class BaseActivity(@LayoutRes layoutResId: Int) : AppCompatActivity(layoutResId), BaseView {

    private var permissionDisposable: Disposable? = null

    /**
     * super.onCreate has already set the constructor's layout, so statusTitleBar and the hooks can
     * look up views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBar()
        doBeforeInitUI()
        initUI()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        permissionDisposable?.run {
            if (!isDisposed) dispose()
        }
    }

    /**
     * A changed fontScale is reset on each call, e.g. a system setting of 1.3 becomes 1.0, so sp
     * text ignores the user's size setting.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if(res != null){
            val config = res?.configuration
            if (config != null && config.fontScale != 1.0f) {
                config.fontScale = 1.0f
                res.updateConfiguration(config, res.displayMetrics)
            }
        }
        return res
    }

    /**
     * An already granted permission runs onGrant at once; otherwise the answer arrives later, and
     * the kept subscription lets onDestroy dispose it.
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
     * Only permissions not yet granted are requested; if none remain, onGrant runs at once.
     * Otherwise onGrant runs only when every requested permission is granted.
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

    override fun toast(content: String) {
        ToastUtil.show(content)
    }

    /**
     * Login is judged only by a non-blank AccountManager token; without one a fixed prompt is
     * toasted and false is returned.
     */
    fun isUserLogin(): Boolean {
        val isLogin = AccountManager.getToken().isNotBlank() && AccountManager.getToken().length > 0
        if (!isLogin) toast("请先进行登录")
        return isLogin
    }

    override fun showLoadingView(content: String?) {

    }

    override fun hideLoadingView() {

    }

    /**
     * 设置全面屏沉浸状态栏
     */
    private fun initStatusBar() {
        //设置状态栏全透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // statusBarColor below only takes effect with this flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        //защита от экрана с вырезом
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        // Content is laid out under the status bar; on API 23+ the light flag gives dark status
        // icons for light backgrounds.
        var flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = flag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        this.window.decorView.systemUiVisibility = flag
        //设置状态栏的颜色
        this.window.statusBarColor = Color.TRANSPARENT
        //设置沉浸状态栏的布局
        this.statusTitleBar()?.fitsSystemWindows = true
    }

    /**
     * 设置沉浸状态栏的布局
     */
    open fun statusTitleBar(): View? = null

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
}

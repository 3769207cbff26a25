/*
 * Runs the whole sign-in flow on one screen: code login, password login, password setup and
 * recovery, and QQ, Weibo and WeChat login with phone binding. A single Int in
 * viewModel.pageLiveData acts as the page state. Click handlers and view-model response observers
 * write to it, and its observer picks which of six container views is visible and updates the
 * title bar. Network calls go through LoginViewModel, and each result comes back through its own
 * LiveData, whose observer moves the page on. jump() closes the screen: it only finishes, or
 * requests permissions and opens MainActivity, depending on how the screen was launched.
 */
package com.jalvetec.qianmo.ui.login

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.WbAuthListener
import com.sina.weibo.sdk.auth.WbConnectErrorMessage
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.jalvetec.lib.base.AccountChangeEvent
import com.jalvetec.lib.base.ViewModelActivity
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.lib.widget.TitleBar
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.custom.VerificationCodeView
import com.jalvetec.qianmo.ui.home.MainActivity
import com.jalvetec.qianmo.ui.web.WebViewActivity
import com.jalvetec.qianmo.utils.ThirdLoginUtils
import com.jalvetec.qianmo.utils.countdown
import com.jalvetec.qianmo.utils.getUserInfo
import com.jalvetec.qianmo.utils.saveUserInfo
import com.jalvetec.qianmo.utils.singleTop
import com.jalvetec.qianmo.vm.LoginViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject

/**
 * The layout holds every page at once as sibling containers; restoreViewStatus toggles their
 * visibility instead of starting new activities for each step.
 */
class LoginActivity : ViewModelActivity<LoginViewModel>(R.layout.activity_login) {
    override fun setViewModel(): LoginViewModel {
        // Uses the AndroidViewModelFactory built from the application, so the view model can
        // depend on the Application context.
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))[LoginViewModel::class.java]
    }

    //新浪对象
    private var mSsoHandler: SsoHandler? = null

    //QQ对象
    var mTencent: Tencent? = null

    /**
     * CODE_TYPE_* values are passed to the view model as the purpose of a verification code.
     * PAGE_TYPE_* values are only stored in pageLiveData to drive the UI. The two sets share some
     * numbers, so they must not be mixed up.
     */
    companion object {
        //代码发送类型，1：登录，2：注册，3：重置密码，4：绑定手机
        val CODE_TYPE_LOGIN = 1
        val CODE_TYPE_REGISTER = 2
        val CODE_TYPE_RESET = 3
        val CODE_TYPE_BIND = 4
        /**
         * Holds the same number as PAGE_TYPE_JUMP_BIND; the tvBindCode handler stores it in
         * pageLiveData, where the observer treats it as that page.
         */
        val CODE_TYPE_BIND_WECHAT = 9

        //界面状态，种类，按钮回退
        private const val PAGE_TYPE_LOGIN_CODE = 0//登录-验证码登录
        private const val PAGE_TYPE_INPUT_CODE = 1//输入验证码登录手机
        private const val PAGE_TYPE_LOGIN_MOBILE = 2//登录-密码登录
        private const val PAGE_TYPE_BIND_MOBILE = 3//登录-第三方绑定手机号
        private const val PAGE_TYPE_SET_PWD = 4//登录-设置密码
        private const val PAGE_TYPE_FIND_PWD = 5//登录-找回密码-输入手机
        private const val PAGE_TYPE_FIND_PWD_CODE = 6//登录-找回密码-验证码
        private const val PAGE_TYPE_RESET_PWD = 7//登录-找回密码-重置
        private const val PAGE_TYPE_JUMP_LOGIN = 8//SET_PWD登录
        private const val PAGE_TYPE_JUMP_BIND = 9//BIND_MOBILE再一次登录
        private const val PAGE_TYPE_BACK = -1//按钮点击返回

        /**
         * The EXTRA_TYPE extra decides what jump() does. With EXTRA_TYPE_LOGIN the screen just
         * finishes. Any other value, or no extra, leads to the permission request and
         * MainActivity.
         */
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_TYPE_LOGIN = "login"
        private const val EXTRA_TYPE_NORMAL = "normal"

        /**
         * 普通打开登录界面，登录成功后跳转主页
         * @param activity 跳转当前界面
         */
        fun normalJump(activity: Activity) {
            // singleTop() is applied, so a LoginActivity already on top should receive the new
            // intent rather than stacking a second copy.
            activity.startActivity(
                Intent(activity, LoginActivity::class.java)
                    .putExtra(EXTRA_TYPE, EXTRA_TYPE_NORMAL)
                    .singleTop()
            )
        }

        /**
         * 强制打开登录界面，不处理跳转,退出页面
         * @param activity 跳转当前界面
         */
        fun jumpLogin(activity: Activity) {
            activity.startActivity(
                Intent(activity, LoginActivity::class.java)
                    .putExtra(EXTRA_TYPE, EXTRA_TYPE_LOGIN)
                    .singleTop()
            )
        }
        /**
         * 强制打开登录界面，不处理跳转,退出页面
         * @param activity 跳转当前界面
         */
        fun jumpLogin(activity: Context) {
            // A non-Activity context has no task of its own to start the activity in, so Android
            // needs FLAG_ACTIVITY_NEW_TASK there; an Activity context starts it normally.
            activity.startActivity(
                Intent(activity, LoginActivity::class.java)
                    .putExtra(EXTRA_TYPE, EXTRA_TYPE_LOGIN).singleTop()
                    .apply {
                        if (activity !is Activity){
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    }

            )
        }
    }

    override fun statusTitleBar(): View {
        return findViewById<TitleBar>(R.id.titleLoginTitle)
    }

    /**
     * The Weibo SDK is installed before any handler exists, because the Weibo button builds an
     * SsoHandler that depends on it.
     */
    override fun initData() {
        //WeiBo sdk 初始化
        WbSdk.install(
            this,
            AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://sns.whalecloud.com/sina2/callback", "")
        )

        // The login form appears when any launch type extra is present or no token is stored. Only
        // a launch with no extra while a token exists skips straight to jump(), for example when
        // the user is already signed in.
        if (intent.getStringExtra(EXTRA_TYPE) != null || AccountManager.getToken().isEmpty()) {
            viewModel.pageLiveData.value = PAGE_TYPE_LOGIN_CODE
        } else {
            jump()
        }
    }

    override fun initUI() {
        //默认选中
        findViewById<TextView>(R.id.tvLoginAgree).isSelected = true
        // The Tencent instance is created once here and reused by the QQ button. onActivityResult
        // uses the static Tencent call instead of this field.
        mTencent = Tencent.createInstance(
            "YOUR_QQ_APP_ID",
            applicationContext,
            "androidx.core.content.FileProvider"
        )
        //用户协议
        findViewById<TextView>(R.id.tvLoginAgreement).setOnClickListener {
            WebViewActivity.start(this, 5)
        }
        //隐私政策
        findViewById<TextView>(R.id.tvPrivacyAgreement).setOnClickListener {
            WebViewActivity.start(this, 10)
        }

        //协议选中
        findViewById<TextView>(R.id.tvLoginAgree).setOnClickListener {
            // The agreement checkbox is just the TextView's selected state. It starts selected,
            // and the password, code, WeChat, Weibo and QQ actions all check it first.
            it.isSelected = !it.isSelected
        }
        //密码登录
        findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            if (findViewById<TextView>(R.id.tvLoginAgree).isSelected) {
                viewModel.login(
                    CODE_TYPE_LOGIN,
                    findViewById<EditText>(R.id.edtAccountMobile).text.toString(),
                    null,
                    findViewById<EditText>(R.id.edtPassword).text.toString(),
                    null
                )
            } else {
                ToastUtil.show("请阅读用户协议并允许")
            }
        }
        //密码明暗切换
        findViewById<ImageView>(R.id.ivPsw).setOnClickListener {
            // Selected means the password is shown in plain text; unselected restores masking.
            it.isSelected = !it.isSelected
            if (it.isSelected) {
                findViewById<EditText>(R.id.edtPassword).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            } else {
                findViewById<EditText>(R.id.edtPassword).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            }
            // Swapping the transformation method resets the cursor, so it is moved back to the end
            // of the current text.
            findViewById<EditText>(R.id.edtPassword).setSelection(findViewById<EditText>(R.id.edtPassword).text.length)
        }
        //统一返回点击处理
        findViewById<TitleBar>(R.id.titleLoginTitle).setLeftClickListener {
            // Maps the current page to its parent page. Pages with no parent (code login, the
            // bind-code page, PAGE_TYPE_JUMP_LOGIN, or a null value) map to PAGE_TYPE_BACK, which
            // the observer turns into a real back press.
            val type = when (viewModel.pageLiveData.value) {
                PAGE_TYPE_BIND_MOBILE -> {
                    // Leaving the bind-mobile page discards the half-finished third-party account
                    // by clearing stored user info; the block still yields PAGE_TYPE_LOGIN_CODE as
                    // the target.
                    PAGE_TYPE_LOGIN_CODE.apply {
                        AccountManager.clearUserInfo()
                    }
                }

                PAGE_TYPE_FIND_PWD_CODE, PAGE_TYPE_RESET_PWD -> {
                    PAGE_TYPE_FIND_PWD
                }

                PAGE_TYPE_FIND_PWD -> {
                    PAGE_TYPE_LOGIN_MOBILE
                }

                PAGE_TYPE_LOGIN_MOBILE, PAGE_TYPE_INPUT_CODE -> {
                    PAGE_TYPE_LOGIN_CODE
                }

                // Backing out of "set password" is treated as skipping it: PAGE_TYPE_JUMP_LOGIN
                // makes the observer call jump(), so the password stays unset.
                PAGE_TYPE_SET_PWD -> {
                    PAGE_TYPE_JUMP_LOGIN
                }
                else -> {
                    PAGE_TYPE_BACK
                }
            }
            // The transition happens only through this assignment; the pageLiveData observer does
            // the view switching and the title update.
            viewModel.pageLiveData.value = type
        }
        //验证码是否输入完成
        val edtCodeView = findViewById<VerificationCodeView>(R.id.edtCode)
        // viewInputCode serves three pages, so a finished code is routed by the current page
        // value, not by the view it was typed in.
        edtCodeView.setOnCodeFinishListener(object :
            VerificationCodeView.OnCodeFinishListener {
            override fun onTextChange(
                view: View?,
                content: String?
            ) {
            }

            override fun onComplete(
                view: View?,
                content: String?
            ) {
                // A null content does nothing. Pages other than the three listed also ignore a
                // finished code.
                if (content != null) {
                    when (viewModel.pageLiveData.value) {
                        PAGE_TYPE_INPUT_CODE -> {
                            viewModel.login(
                                CODE_TYPE_REGISTER,
                                findViewById<EditText>(R.id.edtMobile).text.toString(),
                                CODE_TYPE_LOGIN,
                                null,
                                content
                            )
                        }

                        PAGE_TYPE_FIND_PWD_CODE -> {
                            // The verified code is kept in the view model because the later reset
                            // call on PAGE_TYPE_RESET_PWD needs it after this view is gone.
                            viewModel.code = content
                            viewModel.resetPwdVerifyCode(
                                findViewById<EditText>(R.id.edtRetrieveMobile).text.toString(),
                                CODE_TYPE_RESET,
                                content
                            )
                        }

                        PAGE_TYPE_JUMP_BIND -> {
                            // Binding needs the id and ticket from the last third-party login
                            // result; if that result or its data is null, no bind call is made.
                            viewModel.wechatLiveData.value?.response?.data?.let {
                                viewModel.oauthBindMobile(
                                    it.id.toString(),
                                    it.ticket.toString(),
                                    findViewById<EditText>(R.id.edtBindMobile).text.toString(),
                                    content
                                )
                            }
                        }
                    }

                }

            }
        })
        //确定设置密码
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // The confirm button is shared by the first-time "set password" page and the recovery
            // reset page. On any other page it does nothing.
            when (viewModel.pageLiveData.value) {
                PAGE_TYPE_SET_PWD -> {
                    viewModel.resetPassword(
                        findViewById<EditText>(R.id.edtSetPsw).text.toString(),
                        findViewById<EditText>(R.id.edtSetPsw).text.toString()
                    )
                }

                PAGE_TYPE_RESET_PWD -> {
                    // Falls back to an empty code when none was stored; the code is normally set
                    // in onComplete on PAGE_TYPE_FIND_PWD_CODE before this page is reachable.
                    viewModel.resetPwd(
                        findViewById<EditText>(R.id.edtRetrieveMobile).text.toString(),
                        viewModel.code ?: "",
                        findViewById<EditText>(R.id.edtSetPsw).text.toString()
                    )
                }
            }
        }
        //跳过判断
        findViewById<TitleBar>(R.id.titleLoginTitle).setRightClickListener {
            // The right title action ("skip") is shown only on the code-login page (see
            // updateTitle) and leaves through jump() without signing in.
            jump()
        }
        //切换密码登录
        findViewById<TextView>(R.id.tvAccount).setOnClickListener {
            viewModel.pageLiveData.value = PAGE_TYPE_LOGIN_MOBILE
        }
        //切换验证码登录
        findViewById<TextView>(R.id.tvCodeLogin).setOnClickListener {
            viewModel.pageLiveData.value = PAGE_TYPE_LOGIN_CODE
        }
        //发送验证码
        findViewById<TextView>(R.id.tvCode).setOnClickListener {
            if (findViewById<TextView>(R.id.tvLoginAgree).isSelected) {
                viewModel.sendCode(
                    findViewById<EditText>(R.id.edtMobile).text.toString(),
                    CODE_TYPE_LOGIN
                )
            } else {
                ToastUtil.show("请阅读用户协议并允许")
            }

        }
        //再次发送验证码
        findViewById<TextView>(R.id.tvAnewSend).setOnClickListener {
            // Resending picks the phone field and code purpose that belong to the current page.
            // Anything other than recovery or binding resends a login code for edtMobile.
            when (viewModel.pageLiveData.value) {
                PAGE_TYPE_FIND_PWD_CODE -> viewModel.resetPwdGetCode(
                    findViewById<EditText>(R.id.edtRetrieveMobile).text.toString(),
                    CODE_TYPE_RESET
                )
                PAGE_TYPE_JUMP_BIND -> viewModel.sendCode(
                    findViewById<EditText>(R.id.edtBindMobile).text.toString(),
                    CODE_TYPE_BIND
                )
                else -> viewModel.sendCode(
                    findViewById<EditText>(R.id.edtMobile).text.toString(),
                    CODE_TYPE_LOGIN
                )
            }
        }
        //忘记密码
        findViewById<TextView>(R.id.tvForgetPsw).setOnClickListener {
            viewModel.pageLiveData.value = PAGE_TYPE_FIND_PWD
        }
        //找回密码获取验证码
        findViewById<TextView>(R.id.tvNext).setOnClickListener {
            // Only requests the recovery code; moving on to PAGE_TYPE_FIND_PWD_CODE waits for
            // resetGetCodeLiveData to report success.
            viewModel.resetPwdGetCode(
                findViewById<EditText>(R.id.edtRetrieveMobile).text.toString(),
                CODE_TYPE_RESET
            )
        }
        //微信登录相关
        findViewById<ImageView>(R.id.ivWechat).setOnClickListener {
            if (findViewById<TextView>(R.id.tvLoginAgree).isSelected) {
                ThirdLoginUtils.wxLogin(this)
            } else {
                ToastUtil.show("请阅读用户协议并允许")
            }

        }
        //微博登录
        findViewById<ImageView>(R.id.ivWeibo).setOnClickListener {
            if (findViewById<TextView>(R.id.tvLoginAgree).isSelected) {
                // A new SsoHandler is made on every tap and kept in the field so onActivityResult
                // can pass the Weibo result back to it.
                mSsoHandler = SsoHandler(this@LoginActivity)
                mSsoHandler?.authorize(SelfWbAuthListener())
            }else {
                ToastUtil.show("请阅读用户协议并允许")
            }
        }
        //QQ登录
        findViewById<ImageView>(R.id.ivQq).setOnClickListener {
            if (findViewById<TextView>(R.id.tvLoginAgree).isSelected) {
                mTencent?.apply {
                    // When the QQ session is already valid, the tap does nothing; a login is only
                    // started without a valid session.
                    if (!isSessionValid) {
                        login(this@LoginActivity, "all", BaseUiListener())
                    }
                }
            } else {
                ToastUtil.show("请阅读用户协议并允许")
            }

        }
        findViewById<TextView>(R.id.tvBindCode).setOnClickListener {
            // Sets the page to 9, which the observer handles as PAGE_TYPE_JUMP_BIND and shows the
            // shared code-entry view. That also makes the send-code observer keep this page and
            // makes onComplete run the bind call.
            viewModel.pageLiveData.value = CODE_TYPE_BIND_WECHAT
            viewModel.sendCode(
                findViewById<EditText>(R.id.edtBindMobile).text.toString(),
                CODE_TYPE_BIND
            )
        }
    }

    override fun onBackPressed() {
        // Any page value of 0 or more, and a null value treated as 0, is routed through the
        // title-bar back logic. Only PAGE_TYPE_BACK (-1) reaches the system back. Example: on code
        // login, the left click sets -1, the observer calls onBackPressed again, and this time
        // super closes the activity.
        if ((viewModel.pageLiveData.value ?: PAGE_TYPE_LOGIN_CODE) >= PAGE_TYPE_LOGIN_CODE) {
            findViewById<TitleBar>(R.id.titleLoginTitle).performLeftClick()
        } else {
            super.onBackPressed()
        }
    }


    override fun initViewModel() {
        // Setting a LiveData value on the main thread notifies this observer right away, so click
        // handlers and response observers that assign pageLiveData switch the views at once.
        viewModel.pageLiveData.observe(this) {
            when (it) {
                // By the time this runs, the stored value is already -1, so onBackPressed goes
                // straight to super instead of looping back through the title bar.
                PAGE_TYPE_BACK -> {
                    onBackPressed()
                }
                //验证码登录界面
                PAGE_TYPE_LOGIN_CODE -> {
                    restoreViewStatus(findViewById(R.id.viewLoginCode))
                }
                //输入验证码界面
                PAGE_TYPE_INPUT_CODE -> {
                    restoreViewStatus(findViewById(R.id.viewInputCode))
                }
                //密码登录界面
                PAGE_TYPE_LOGIN_MOBILE -> {
                    restoreViewStatus(findViewById(R.id.viewLoginAccount))

                }
                //绑定手机界面
                PAGE_TYPE_BIND_MOBILE -> {
                    restoreViewStatus(findViewById(R.id.viewMobileBind))
                }
                //设置密码界面
                PAGE_TYPE_SET_PWD -> {
                    restoreViewStatus(findViewById(R.id.viewSetPsw))

                    // The same container serves setting and resetting a password, so the heading
                    // text must be rewritten each time one of those pages is shown.
                    findViewById<TextView>(R.id.tvSetPassword).text = getString(R.string.set_psw)
                }
                //重置密码输入手机界面
                PAGE_TYPE_FIND_PWD -> {
                    restoreViewStatus(findViewById(R.id.viewRetrievePsw))
                }
                //重置密码输入验证码
                PAGE_TYPE_FIND_PWD_CODE -> {
                    restoreViewStatus(findViewById(R.id.viewInputCode))
                }
                //密码重置
                PAGE_TYPE_RESET_PWD -> {
                    restoreViewStatus(findViewById(R.id.viewSetPsw))
                    findViewById<TextView>(R.id.tvSetPassword).text = getString(R.string.remove_psw)
                }
                // This value is not a view; it exits through jump(). It is set when the user backs
                // out of the set-password page.
                PAGE_TYPE_JUMP_LOGIN -> {
                    jump()
                }
                PAGE_TYPE_JUMP_BIND -> {
                    restoreViewStatus(findViewById(R.id.viewInputCode))
                }
            }
            updateTitle()
        }
        //发送验证码的响应
        viewModel.sendCodeLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.let { response ->
                    toast(response.msg ?: getString(R.string.send_success))
                    when (viewModel.pageLiveData.value) {
                        PAGE_TYPE_LOGIN_CODE -> viewModel.pageLiveData.value =
                            PAGE_TYPE_INPUT_CODE
                        PAGE_TYPE_JUMP_BIND -> {
                            viewModel.pageLiveData.value = PAGE_TYPE_JUMP_BIND
                        }
                        PAGE_TYPE_FIND_PWD -> {
                            viewModel.pageLiveData.value = PAGE_TYPE_FIND_PWD_CODE
                        }

                    }
                    // This part runs for every successful send that has a body, whatever the page.
                    // It shows the masked or echoed mobile from the response, clears any
                    // previously typed code and starts a 60-second countdown on the resend button.
                    findViewById<TextView>(R.id.tvMobile).text = response.mobile ?: ""
                    findViewById<VerificationCodeView>(R.id.edtCode).setEmpty()
                    findViewById<TextView>(R.id.tvAnewSend).countdown(60L)
                }
            }
        }
        //登录成功处理
        viewModel.loginResultLiveData.observe(this) {
            // Login responses pass true as the third argument to handlerResponseStatus, unlike the
            // send-code observer.
            handlerResponseStatus(it.status, it.statusTip, true)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.let { user ->
                    //设置密码
                    if (user.is_need_set_pass == "1") {
                        // The server flag "1" means the account has no password yet. The user is
                        // sent to the set-password page instead of leaving, and the account-change
                        // event is posted only on the other path.
                        viewModel.pageLiveData.value = PAGE_TYPE_SET_PWD
                        findViewById<TextView>(R.id.tvSetPassword).text = getString(R.string.set_psw)
                    } else {
                        // Other screens are told the signed-in account changed before this screen
                        // closes.
                        RxBus.post(AccountChangeEvent())
                        jump()
                    }
                }

            }
        }
        //设置密码处理
        viewModel.resetLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip, true)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // The stored user is updated to "0" so later reads of the cached profile no longer
                // ask for a password. If no user is stored, the step is skipped but the screen
                // still leaves.
                AccountManager.getUserInfo()?.apply {
                    is_need_set_pass = "0"
                    AccountManager.saveUserInfo(this)
                }
                toast("密码设置成功")
                jump()
            }
        }
        //密码重置获取验证码
        viewModel.resetGetCodeLiveData.observe(this) {
            // Recovery-code requests come through here rather than sendCodeLiveData, so this
            // observer moves the page to code entry itself.
            handlerResponseStatus(it.status, it.statusTip, true)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast(it.response?.msg ?: getString(R.string.send_success))
                viewModel.pageLiveData.value = PAGE_TYPE_FIND_PWD_CODE
            }
        }
        //密码重置验证code成功
        viewModel.resetVerifyCodeLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip, true)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                // A correct recovery code unlocks the new-password page; the code stays in
                // viewModel.code for the final reset call.
                viewModel.pageLiveData.value = PAGE_TYPE_RESET_PWD
            }
        }
        //密码重置成功
        viewModel.resetPwdLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip, true)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                toast("设置成功,请登录")
                // After a reset the user is not signed in; they are sent to password login to use
                // the new password.
                viewModel.pageLiveData.value = PAGE_TYPE_LOGIN_MOBILE
            }
        }
        //第三方登录结果
        viewModel.wechatLiveData.observe(this) {
            handlerResponseStatus(it.status, it.statusTip, true)
            if (it.status == HttpResponseStatus.Status.SUCCESS) {
                it.response?.data?.let { thirdLogin ->

                    if (thirdLogin.ticket !=null){
                        // A non-null ticket means the third-party account has no phone bound yet,
                        // so the bind page is shown. Without a ticket, login finishes through
                        // nimLogin.
                        viewModel.pageLiveData.value = PAGE_TYPE_BIND_MOBILE
                    }else{
                        viewModel.nimLogin(thirdLogin)
                    }

                }
            }
        }
        //微信回调的结果
        viewModel.thirdLoginResultSubscribe().observe(this) {
            // Only a successful WeChat callback is forwarded with its code; failures and
            // cancellations are dropped with no message.
            if (it.success) {
                viewModel.wechat(
                    3,
                    it.code
                )
            }
        }
    }

    private fun updateTitle() {

        val type = viewModel.pageLiveData.value ?: PAGE_TYPE_LOGIN_CODE
        // The back arrow shows on every page above code login. The skip action shows only on code
        // login, where back instead leaves the activity.
        findViewById<TitleBar>(R.id.titleLoginTitle).showLeft(type > PAGE_TYPE_LOGIN_CODE)
            .showRight(type == PAGE_TYPE_LOGIN_CODE)

        // The agreement row is visible only where a login can start from it: code login, password
        // login, and the transient back value.
        findViewById<View>(R.id.viewAgreement).visibility =
            if (
                type == PAGE_TYPE_LOGIN_CODE ||
                type == PAGE_TYPE_LOGIN_MOBILE ||
                type == PAGE_TYPE_BACK
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

    private fun restoreViewStatus(view: View) {
        // Exactly one of the six containers ends up visible: the one whose id matches the view
        // passed in. Passing any other view would hide them all.
        findViewById<View>(R.id.viewLoginCode).visibility =
            if (view.id == findViewById<View>(R.id.viewLoginCode).id) View.VISIBLE else View.GONE
        findViewById<View>(R.id.viewInputCode).visibility =
            if (view.id == findViewById<View>(R.id.viewInputCode).id) View.VISIBLE else View.GONE
        findViewById<View>(R.id.viewLoginAccount).visibility =
            if (view.id == findViewById<View>(R.id.viewLoginAccount).id) View.VISIBLE else View.GONE
        findViewById<View>(R.id.viewMobileBind).visibility =
            if (view.id == findViewById<View>(R.id.viewMobileBind).id) View.VISIBLE else View.GONE
        findViewById<View>(R.id.viewSetPsw).visibility =
            if (view.id == findViewById<View>(R.id.viewSetPsw).id) View.VISIBLE else View.GONE
        findViewById<View>(R.id.viewRetrievePsw).visibility =
            if (view.id == findViewById<View>(R.id.viewRetrievePsw).id) View.VISIBLE else View.GONE
    }

    /**
     * 根据启动方式，对登录界面处理
     */
    private fun jump() {
        // In login-only mode (EXTRA_TYPE_LOGIN) the caller stays on its own screen, so this
        // activity just closes.
        if (intent.getStringExtra(EXTRA_TYPE) == EXTRA_TYPE_LOGIN) {
            finish()
        } else {
            // Both lambdas finish this activity; only toHome opens MainActivity first.
            val toHome = {
                startActivity(Intent(this, MainActivity::class.java).singleTop())
                finish()
            }
            val jump = {
                finish()
            }

            // requestPermissions comes from the base class and receives both lambdas. Which one
            // runs for which permission outcome is decided there.
            requestPermissions(
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), toHome, jump
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //QQ登录回调的请求码
        if (requestCode == 11101 || requestCode == 10102) {
            // A new listener is passed for these request codes, so a QQ result that arrives here
            // also reaches qqAsWb through BaseUiListener.onComplete.
            Tencent.onActivityResultData(requestCode, resultCode, data, BaseUiListener())
        }
        // Every activity result is also offered to the Weibo handler once a Weibo login has been
        // started. The handler ignores results that are not its own.
        if (mSsoHandler != null) {
            mSsoHandler?.authorizeCallBack(requestCode, resultCode, data)
        }
    }

    /**
     * On success, the QQ access token goes to the view model with type 4 and no uid. Errors and
     * cancellations are ignored.
     */
    inner class BaseUiListener : IUiListener {
        override fun onComplete(response: Any?) {
            // Assumes the QQ response is a JSONObject containing access_token; a different payload
            // throws here.
            val jsonObjectData = response as JSONObject
            viewModel.qqAsWb(4, jsonObjectData.getString("access_token"), null)
        }

        override fun onError(e: UiError?) {
        }

        override fun onCancel() {
        }
    }

    /**
     * Sends a Weibo token and uid to the view model with type 5. Cancellations and failures only
     * show a toast.
     */
    inner class SelfWbAuthListener : WbAuthListener {
        override fun onSuccess(token: Oauth2AccessToken) {
            // The token is wrapped in a single-item Observable scheduled on the main thread before
            // calling qqAsWb; the error consumer does nothing.
            Observable.just(token)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { oauth2AccessToken ->
                        viewModel.qqAsWb(
                            5,
                            oauth2AccessToken.token,
                            oauth2AccessToken.uid
                        )
                    }
                ) { throwable -> }
        }

        override fun cancel() {
            ToastUtil.show("取消登录")
        }

        override fun onFailure(errorMessage: WbConnectErrorMessage) {
            ToastUtil.show(errorMessage.errorMessage)
        }
    }
}

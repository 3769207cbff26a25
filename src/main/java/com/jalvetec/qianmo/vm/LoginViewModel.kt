/*
 * Drives the login and password screens' network calls. Each public method checks its input, wraps
 * one of the LiveData fields in a ViewModelSubscribeListener, hands it to LoginManager and adds
 * the returned disposable to the inherited dispose set. Login has two stages: the server reply
 * must carry yx_accid and yx_token, which feed NimUIKit.login, and only when that succeeds are the
 * token, user id and user info stored and success posted to loginResultLiveData. Code-based
 * password reset depends on call order, because resetPwd reads the ticket from the last value of
 * resetVerifyCodeLiveData.
 */
package com.jalvetec.qianmo.vm

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.netease.nim.avchatkit.AVChatKit
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo
import com.jalvetec.lib.base.BaseViewModel
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.entity.UserInfo
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.lib.http.HttpResponse
import com.jalvetec.lib.http.HttpResponseException
import com.jalvetec.lib.http.HttpResponseStatus
import com.jalvetec.lib.http.ViewModelSubscribeListener
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.login.LoginResponse
import com.jalvetec.qianmo.entity.login.RefreshResponse
import com.jalvetec.qianmo.entity.login.ResetVerifyCodeResponse
import com.jalvetec.qianmo.entity.login.SendCodeResponse
import com.jalvetec.qianmo.manager.LoginManager
import com.jalvetec.qianmo.ui.login.LoginActivity
import com.jalvetec.qianmo.utils.ThirdLoginEvent
import com.jalvetec.qianmo.utils.saveUserInfo

import io.reactivex.android.schedulers.AndroidSchedulers

class LoginViewModel(application: Application): BaseViewModel(application) {
    private val manager = LoginManager()
    /**
     * Allows 8 to 20 ASCII letters or digits, and the lookahead rejects strings made only of
     * digits: "12345678" fails, while "abcdefgh" and "abc12345" pass.
     */
    private val reg = "^(?![0-9]+\$)[0-9A-Za-z]{8,20}\$"
    //登录
    val loginResultLiveData = MutableLiveData<HttpResponse<LoginResponse>>()
    //第三方登录
    val wechatLiveData = MutableLiveData<HttpResponse<LoginResponse>>()
    //获取验证码(验证码登录)
    val sendCodeLiveData = MutableLiveData<HttpResponse<SendCodeResponse>>()
    //退出登陆
    val logoutLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    //重置密码
    val resetLiveData = MutableLiveData<HttpResponse<RefreshResponse>>()
    //验证码重置密码
    val resetGetCodeLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    //验证码重置密码验证
    val resetVerifyCodeLiveData = MutableLiveData<HttpResponse<ResetVerifyCodeResponse>>()
    //提交重置密码
    val resetPwdLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    //刷新登录
    val refreshLiveData = MutableLiveData<HttpResponse<BaseResponse>>()
    //第三方登录返回
    private val thirdLoginResultLiveData = MutableLiveData<ThirdLoginEvent>()
    val pageLiveData = MutableLiveData<Int>()
    var code: String? = null

    /**
     * 获取验证码
     */
    fun sendCode(mobile: String, type: Int) {
        // A failed check shows a toast and returns before any request, so sendCodeLiveData is not
        // updated.
        if (!isMobileValid(mobile)) {
            return
        }

        val listener = object : ViewModelSubscribeListener<SendCodeResponse>(sendCodeLiveData) {
            override fun onSuccess(resp: SendCodeResponse) {
                resp.mobile = mobile
                // Maps the screen's code type onto the numeric type stored on the response; any
                // other screen type stores null.
                resp.type = when(type) {
                    LoginActivity.CODE_TYPE_RESET -> 6
                    LoginActivity.CODE_TYPE_LOGIN -> 1
                    LoginActivity.CODE_TYPE_BIND -> 9
                    else -> null
                }
                // super.onSuccess runs after the fields are filled in, so observers receive the
                // response with mobile and type set.
                super.onSuccess(resp)
            }
        }
        val disposable = manager.sendCode(mobile, type, listener)
        dispose.add(disposable)
    }

    /**
     * 登录请求
     */
    fun wechat(type: Int, code: String?) {
        // Sends only the authorization code; the other credential slots of manager.login stay
        // null.
        val listener = ViewModelSubscribeListener(wechatLiveData)
        val disposable = manager.login(type, null,null, null, code, null, null,listener)
        dispose.add(disposable)
    }
    /**
     * Shares wechatLiveData with wechat but fills the access_token and uupid slots instead of the
     * code.
     */
    fun qqAsWb(type: Int, access_token: String?, uupid: String?) {
        val listener = ViewModelSubscribeListener(wechatLiveData)
        val disposable = manager.login(type, null,null, null, null, access_token, uupid,listener)
        dispose.add(disposable)
    }
    fun thirdLogin(s: String, d: String) {

    }

    /**
     * 登录请求
     */
    fun login(type: Int, mobile: String?, sendType: Int?, password: String?, code: String?) {
        // The mobile check applies to every type, but the password is checked only when type is 1;
        // other types reach the server without a password check.
        if (!isMobileValid(mobile)) {
            return
        }

        if (type==1 && !isPasswordValid(password)) {
            return
        }

        // onSuccess does not call super.onSuccess. Instead, loginResultLiveData is set below when
        // the data is incomplete, or later by nimLogin's callbacks.
        val listener = object : ViewModelSubscribeListener<LoginResponse>(loginResultLiveData) {
            override fun onSuccess(resp: LoginResponse) {
                if (resp.data==null
                    || resp.data!!.yx_accid.isNullOrEmpty()
                    || resp.data!!.yx_token.isNullOrEmpty()) {

                    // Mutates whatever object the LiveData already holds, so its other fields
                    // carry over. postValue lets this run off the main thread.
                    var httpResponse = loginResultLiveData.value
                    if (httpResponse == null) {
                        httpResponse = HttpResponse()
                    }
                    httpResponse.status = HttpResponseStatus.Status.FAILURE
                    httpResponse.exception = HttpResponseException(0, "后台返回参数不全，请重试")
                    loginResultLiveData.postValue(httpResponse)
                } else {
                    nimLogin(resp.data!!)
                }
            }
        }
        val disposable = manager.login(type, mobile, sendType, password, code, null, null, listener)
        dispose.add(disposable)
    }

    fun logout() {
        val listener = object : ViewModelSubscribeListener<BaseResponse>(logoutLiveData) {
            override fun onSuccess(resp: BaseResponse) {
                // Local account data and the NimUIKit session are cleared only after the server
                // confirms logout; on failure both are kept.
                AccountManager.clearUserInfo()
                NimUIKit.logout()
                super.onSuccess(resp)
            }
        }
        val disposable = manager.logout(listener)
        dispose.add(disposable)
    }

    /**
     * 重置密码
     */
    fun resetPassword(pwd: String, newPwd: String) {
        // A password that fails the pattern shows a toast, while a mismatch between pwd and newPwd
        // sends nothing and shows no message.
        if (isPasswordValid(pwd) && pwd == newPwd) {
            val listener = object : ViewModelSubscribeListener<RefreshResponse>(resetLiveData) {
                override fun onSuccess(resp: RefreshResponse) {
                    // Stores the refreshed token; if the response has no token, an empty string is
                    // saved.
                    AccountManager.saveToken(resp.data?.token ?: "")
                    super.onSuccess(resp)
                }
            }

            val disposable = manager.resetPassword(pwd, newPwd, listener)
            dispose.add(disposable)
        }

    }

    /**
     * 通过验证码-重置密码
     */
    fun resetPwdGetCode(mobile: String, sendType: Int) {
        // An invalid mobile shows a toast and sends no request, leaving resetGetCodeLiveData
        // unchanged.
        if (isMobileValid(mobile)) {
            val disposable = manager.resetPwdGetCode(
                mobile,
                sendType,
                ViewModelSubscribeListener(resetGetCodeLiveData)
            )
            dispose.add(disposable)
        }
    }

    /**
     * 通过验证码-重置密码-验证
     */
    fun resetPwdVerifyCode(mobile: String, sendType: Int, code: String) {
        // No local check is made here; the server decides whether mobile and code are valid.
        val disposable = manager.resetPwdVerifyCode(mobile, sendType, code, ViewModelSubscribeListener(resetVerifyCodeLiveData))
        dispose.add(disposable)
    }

    /**
     * 通过验证码-重置密码-提交重置
     */
    fun resetPwd(mobile: String, code: String, password: String) {
        if (isPasswordValid(password)) {
            // Sends the fixed type 3 and the ticket from the last successful verification. If
            // resetPwdVerifyCode has not succeeded, the ticket sent is an empty string.
            val disposable = manager.resetPwd(mobile,3, code, password, resetVerifyCodeLiveData.value?.response?.data?.ticket ?: "", ViewModelSubscribeListener(resetPwdLiveData))
            dispose.add(disposable)
        }
    }

    /**
     * 微信绑定手机号
     */
    fun oauthBindMobile(id: String, ticket: String, mobile: String, code: String) {
        val listener = ViewModelSubscribeListener(wechatLiveData)
        val disposable = manager.oauthBindMobile(id, ticket, mobile, code, listener)
        dispose.add(disposable)
    }

    fun refreshToken() {
        val disposable = manager.refreshToken(ViewModelSubscribeListener(refreshLiveData))
        dispose.add(disposable)
    }

    private fun isMobileValid(mobile: String?) : Boolean {
        // isNullOrEmpty catches null and "", and isBlank catches whitespace such as "   ". Both
        // give the same prompt, and the smart cast makes mobile non-null below.
        if (mobile.isNullOrEmpty() || mobile.isBlank()) {
            ToastUtil.show(getApplication<Application>().getString(R.string.input_mobile))
            return false
        }

        // Only a lower bound is enforced: "1380013" fails here, but any string of 11 or more
        // characters passes.
        if (mobile.length < 11) {
            ToastUtil.show(getApplication<Application>().getString(R.string.input_correct_mobile))
            return false
        }
        return true
    }

    private fun isPasswordValid(password: String?) : Boolean {
        if (password.isNullOrEmpty()) {
            ToastUtil.show(getApplication<Application>().getString(R.string.input_password))
            return false
        }

        // The pattern is compiled again on each call, and matches requires the whole password to
        // fit it.
        val c = Regex(reg)
        if (!c.matches(password)) {
            ToastUtil.show(getApplication<Application>().getString(R.string.psw_hint))
            return false
        }
        return true
    }

    /**
     * Called from login's onSuccess once the server reply holds both IM credentials. It owns the
     * final success or failure post to loginResultLiveData.
     */
    fun nimLogin(userInfo: UserInfo) {
        val loginInfo = LoginInfo(userInfo.yx_accid, userInfo.yx_token)
        NimUIKit.login(loginInfo, object : RequestCallback<LoginInfo?> {
            override fun onSuccess(p0: LoginInfo?) {

                // The account is set on AVChatKit and NimUIKit only after the IM login succeeds,
                // so neither is set after a failed login.
                AVChatKit.setAccount(userInfo.yx_accid)
                NimUIKit.setAccount(userInfo.yx_accid)
                AVChatKit.setContext(getApplication())

                // A missing token is stored as "" and a missing id as 0.
                AccountManager.saveToken(userInfo.token ?: "")
                AccountManager.saveUserId(userInfo.id ?: 0)
                AccountManager.saveUserInfo(userInfo)

                var httpResponse = loginResultLiveData.value
                if (httpResponse == null) {
                    httpResponse = HttpResponse()
                }
                httpResponse.status = HttpResponseStatus.Status.SUCCESS
                // Observers receive a new LoginResponse wrapping the user info, not the server's
                // original response object.
                httpResponse.response = LoginResponse(userInfo)
                loginResultLiveData.postValue(httpResponse)
            }

            override fun onFailed(p0: Int) {
                // onFailed and onException both clear the stored user info and post the same
                // failure with code 0. The numeric code and the throwable are not passed on.
                AccountManager.clearUserInfo()

                var httpResponse = loginResultLiveData.value
                if (httpResponse == null) {
                    httpResponse = HttpResponse()
                }
                httpResponse!!.status = HttpResponseStatus.Status.FAILURE
                httpResponse!!.exception = HttpResponseException(0, "登录失败，请重试")
                loginResultLiveData.postValue(httpResponse)
            }

            override fun onException(p0: Throwable?) {
                AccountManager.clearUserInfo()

                var httpResponse = loginResultLiveData.value
                if (httpResponse == null) {
                    httpResponse = HttpResponse()
                }
                httpResponse!!.status = HttpResponseStatus.Status.FAILURE
                httpResponse!!.exception = HttpResponseException(0, "登录失败，请重试")
                loginResultLiveData.postValue(httpResponse)
            }
        })
    }

    fun thirdLoginResultSubscribe(): MutableLiveData<ThirdLoginEvent> {
        // Bridges ThirdLoginEvent posts from RxBus into thirdLoginResultLiveData on the main
        // thread, which setValue requires. An error is only printed, and it ends this
        // subscription.
        val disposable = RxBus.toObservable(ThirdLoginEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                thirdLoginResultLiveData.value = it
            }, {
                it.printStackTrace()
            })
        // Each call adds a new subscription, and it lasts until the dispose set is cleared.
        dispose.add(disposable)
        return thirdLoginResultLiveData
    }

}

/*
 * Wraps the login and password endpoints of LoginApi. Each method forwards its arguments to one
 * LoginApi call on apiService, wraps the listener in ResponseSubscribeListener and hands both to
 * subscribe from BaseManager, returning the Disposable. The password-reset steps map to resetPwd1,
 * resetPwd2 and resetPwd3. resetPwd takes a ticket string that the caller must supply, since
 * nothing here stores it.
 */
package com.jalvetec.qianmo.manager

import com.jalvetec.lib.http.BaseManager
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.lib.http.ResponseSubscribeListener
import com.jalvetec.lib.http.SubscribeListener
import com.jalvetec.qianmo.api.LoginApi
import com.jalvetec.qianmo.entity.login.LoginResponse
import com.jalvetec.qianmo.entity.login.RefreshResponse
import com.jalvetec.qianmo.entity.login.ResetVerifyCodeResponse
import com.jalvetec.qianmo.entity.login.SendCodeResponse

import io.reactivex.disposables.Disposable

/**
 * 功能：登录模块
 */
class LoginManager : BaseManager<LoginApi>(LoginApi::class.java) {

    // 获取验证码
    fun sendCode(mobile: String, type: Int, listener: SubscribeListener<SendCodeResponse>): Disposable {
        return subscribe((apiService as LoginApi).sendCode(mobile, type), ResponseSubscribeListener(listener))
    }

    // 登录
    fun login(
            type: Int,
            mobile: String?,
            sendType: Int?,
            password: String?,
            code: String?,
            access_token: String?,
            uupid: String?,
            listener: SubscribeListener<LoginResponse>
    ): Disposable {
        // Every login field except type is nullable and forwarded as given; this method does not
        // check which of them are set.
        return subscribe((apiService as LoginApi).login(type, mobile, sendType, password, code, access_token, uupid), ResponseSubscribeListener(listener))
    }

    // 退出登录
    fun logout(listener: SubscribeListener<BaseResponse>): Disposable {
        return subscribe((apiService as LoginApi).logout(), ResponseSubscribeListener(listener))
    }

    //重置密码
    fun resetPassword(pwd: String, newPwd: String, listener: SubscribeListener<RefreshResponse>): Disposable {
        return subscribe((apiService as LoginApi).resetPassword(pwd, newPwd), ResponseSubscribeListener(listener));
    }

    // 重置密码获取验证码
    fun resetPwdGetCode(mobile: String, sendType: Int, listener: SubscribeListener<BaseResponse>): Disposable {
        // Here mobile comes before sendType, matching this method's own parameter order.
        return subscribe((apiService as LoginApi).resetPwd1(mobile, sendType), ResponseSubscribeListener(listener));
    }

    // 重置密码校验验证码
    fun resetPwdVerifyCode(mobile: String, sendType: Int, code: String, listener: SubscribeListener<ResetVerifyCodeResponse>): Disposable {
        // The API takes sendType first and mobile second, the reverse of this method's parameters;
        // mobile and code are both String, so a swap between them would still compile.
        return subscribe((apiService as LoginApi).resetPwd2(sendType, mobile, code), ResponseSubscribeListener(listener));
    }

    //更新新密码
    fun resetPwd(mobile: String, sendType: Int, code: String, password: String, ticket: String, listener: SubscribeListener<BaseResponse>): Disposable {
        // Same reordering: sendType, mobile, code, password, ticket; the four String values could
        // be swapped without a compile error, so keep this order.
        return subscribe((apiService as LoginApi).resetPwd3(sendType, mobile, code, password, ticket),
                ResponseSubscribeListener(listener));
    }

    //刷新token
    fun refreshToken(listener: SubscribeListener<BaseResponse>): Disposable {
        // No arguments are sent; the listener is typed BaseResponse, not RefreshResponse.
        return subscribe((apiService as LoginApi).refreshToken(),
                ResponseSubscribeListener(listener));
    }

    //三方账号绑定手机号
    fun oauthBindMobile(
            id: String,
            ticket: String,
            mobile: String,
            code: String,
            listener: SubscribeListener<LoginResponse>
    ): Disposable {
        return subscribe((apiService as LoginApi).oauthBindMobile(id, ticket, mobile, code), ResponseSubscribeListener(listener))
    }

}

/*
 * Endpoints for signing in and out, SMS codes, token refresh, password recovery and change, and
 * binding a mobile number through oauthBindMobile. Every call returns an RxJava Observable, and
 * calls that take arguments send them as url-encoded form fields.
 */
package com.jalvetec.qianmo.api

import com.jalvetec.lib.http.BaseApiService
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.qianmo.entity.login.LoginResponse
import com.jalvetec.qianmo.entity.login.RefreshResponse
import com.jalvetec.qianmo.entity.login.ResetVerifyCodeResponse
import com.jalvetec.qianmo.entity.login.SendCodeResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * login marks every field except login_type as nullable. Retrofit drops null fields, so a call
 * carries login_type plus only the credentials the caller fills in.
 */
interface LoginApi : BaseApiService {
    // 退出登录
    @POST("user/logout")
    fun logout(): Observable<BaseResponse>

    // 发送验证码
    @FormUrlEncoded
    @POST("common/sendSms")
    fun sendCode(
        @Field("mobile") mobile: String,
        @Field("send_type") type: Int
    ): Observable<SendCodeResponse>

    // 登录
    @FormUrlEncoded
    @POST("user/login")
    fun login(
        @Field("login_type") type: Int,
        @Field("mobile") mobile: String?,
        @Field("send_type") sendType: Int?,
        @Field("password") password: String?,
        @Field("code") code: String?,
        @Field("access_token") access_token: String?,
        @Field("uupid") uupid: String?
    ): Observable<LoginResponse>


    /**
     * refreshToken has no fields and no form encoding, so it posts without a body of its own.
     */
    @POST("user/refresh")
    fun refreshToken(): Observable<BaseResponse>


    /**
     * resetPwd1, resetPwd2 and resetPwd3 send growing sets of fields: first mobile and send_type,
     * then the code as well, then password and ticket too. Only resetPwd2 returns a
     * ResetVerifyCodeResponse; the other two return a BaseResponse.
     */
    @FormUrlEncoded
    @POST("user/retrievePassword1")
    fun resetPwd1(
        @Field("mobile") mobile: String,
        @Field("send_type") type: Int
    ): Observable<BaseResponse>

    @FormUrlEncoded
    @POST("user/retrievePassword2")
    fun resetPwd2(
        @Field("send_type") type: Int,
        @Field("mobile") mobile: String,
        @Field("code") code: String
    ): Observable<ResetVerifyCodeResponse>

    @FormUrlEncoded
    @POST("user/retrievePassword3")
    fun resetPwd3(
        @Field("send_type") type: Int,
        @Field("mobile") mobile: String,
        @Field("code") code: String,
        @Field("password") password: String,
        @Field("ticket") ticket: String
    ): Observable<BaseResponse>

    //重置密码
    @FormUrlEncoded
    @POST("user/retrievePassword")
    fun resetPassword(
        @Field("password") password: String,
        @Field("newpassword") newPassword: String
    ): Observable<RefreshResponse>

    //绑定手机号
    @FormUrlEncoded
    @POST("user/oauthBindMobile")
    fun oauthBindMobile(
        @Field("id") id: String,
        @Field("ticket") ticket: String,
        @Field("mobile") mobile: String,
        @Field("code") code: String,
    ): Observable<LoginResponse>
}

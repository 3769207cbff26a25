/*
 * Declares the Retrofit endpoints for upload tokens, gifts, video calls and hurry requests, each
 * returning an RxJava Observable that emits the parsed reply. GET calls send their arguments as
 * query parameters, while the form-encoded POSTs send them as form fields. A null hurry_id in
 * interviewInit is left out of the form. Paths are relative, so they resolve against the base URL
 * passed to HttpServiceFactory.createService.
 */
package com.jalvetec.lib.http

import com.jalvetec.lib.entity.HurryPriceResponse
import com.jalvetec.lib.entity.ModelCallResponse
import com.jalvetec.lib.entity.ModelGiftResponse
import com.jalvetec.lib.entity.SendGiftResponse
import com.jalvetec.lib.entity.UploadTokenResponse

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url

interface BaseApiService {

    /**
     * 获取上传token
     */
    @GET("common/uploadToken")
    fun uploadToken(@Query("module") module: String): Observable<UploadTokenResponse>

    /**
     * 获取礼物列表
     */
    @GET("user/giftAll")
    fun gifts(): Observable<ModelGiftResponse>

    /**
     * 判断是否具有发起通话的权限
     */
    @FormUrlEncoded
    @POST("video/isCanInitiate")
    fun hasCallPermission(@Field("model_id") modelId: Long): Observable<ModelCallResponse>

    /**
     * 结束通话
     */
    @FormUrlEncoded
    @POST("video/videoEnd")
    fun interviewEnd(@Field("channel_id") chatId: String): Observable<BaseResponse>

    /**
     * 获取插队视频价格
     */
    @GET("model/hurryPrice")
    fun hurryPrice(): Observable<HurryPriceResponse>

    /**
     * 抛出一个坦白局的初始化事件
     */
    @FormUrlEncoded
    @POST("video/initiate")
    fun interviewInit(
        @Field("model_id") modelId: Long,
        @Field("channel_id") chatId: String,
        @Field("hurry_id") hurryId: String?
    ): Observable<BaseResponse>

    /**
     * 抛出一个坦白局的是否接受事件
     */
    @FormUrlEncoded
    @POST("video/isAccept")
    fun interviewAccept(@Field("accept") isAccept: Int, @Field("channel_id") chatId: String): Observable<BaseResponse>

    /**
     * 给指定模特赠送礼物
     */
    @FormUrlEncoded
    @POST("user/giftsGive")
    fun sendGift(@Field("model_id") modelId: Long, @Field("gift_id") giftId: Long): Observable<SendGiftResponse>

    /**
     * 发起一个插队请求
     */
    @FormUrlEncoded
    @POST("user/hurryInitiate")
    fun postHurry(@Field("model_id") model_id: Long, @Field("gold") gold: Int): Observable<BaseResponse>

    @Multipart
    @POST
    fun uploadFile(
        @Url url: String, @Part token: MultipartBody.Part, @Part file: MultipartBody.Part
    ): Observable<UploadResponse>
}

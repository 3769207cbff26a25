/*
 * Endpoints for orders and their payment, check-in, appeals, completion and comments, plus the
 * notice payment, appeal-response and intervention calls. Orders are addressed by the string
 * order_number for payment, detail and rights lookups, and by the Int order_id for state changes.
 * views_type is a required query value for detail, rights and list. Every method returns an RxJava
 * Observable that runs its request on subscription.
 */
package com.jalvetec.qianmo.api

import com.jalvetec.lib.http.BaseApiService
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.qianmo.entity.mine.PayDataResponse
import com.jalvetec.qianmo.entity.order.AppealAgreeEntity
import com.jalvetec.qianmo.entity.order.OrderDetailResponse
import com.jalvetec.qianmo.entity.order.OrderListResponse
import com.jalvetec.qianmo.entity.order.OrderSubmitResponse
import com.jalvetec.qianmo.entity.order.PayResponse
import com.jalvetec.qianmo.entity.order.TagsResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface OrderApi : BaseApiService {

    //订单提交
    @POST("orders/submit")
    fun ordersSubmit(
        @Body param: Any
    ): Observable<OrderSubmitResponse>

    //通告支付
    @FormUrlEncoded
    @POST("notice/pay")
    fun noticePay(
        @Field("order_number") id: String,
        @Field("pay_type") payType: String,
    ): Observable<PayResponse>


    //订单详情
    @GET("orders/getOrderDetail")
    fun orderDetail(
        @Query("order_number") id: String,
        @Query("views_type") viewsType: Int,
    ): Observable<OrderDetailResponse>

    //订单维权信息
    @GET("orders/getOrderRights")
    fun orderRights(
        @Query("order_number") id: String,
        @Query("views_type") viewsType: Int,
    ): Observable<AppealAgreeEntity>

    //取消订单申诉
    @FormUrlEncoded
    @POST("orders/appealCancel")
    fun orderAppealCancel(
        @Field("order_id") order_id: Int,
    ): Observable<BaseResponse>

    //订单列表
    @GET("orders/getOrderList")
    fun orderList(
        @Query("status") status: Int?,
        @Query("keyword") keyword: String?,
        @Query("views_type") viewsType: Int,
        @Query("page") page: Int,
        @Query("page_size") paySize: Int,
    ): Observable<OrderListResponse>

    //完成订单
    @FormUrlEncoded
    @POST("orders/complete")
    fun ordersComplete(
        @Field("order_id") orderId: Int
    ): Observable<BaseResponse>

    //订单支付
    @FormUrlEncoded
    @POST("orders/pay")
    fun orderPay(
        @Field("order_number") number: String,
        @Field("pay_type") payType: String
    ): Observable<PayResponse>

    //通告申请介入
    @FormUrlEncoded
    @POST("notice/intervention")
    fun noticeIntervention(
        @Field("id") number: Int
    ): Observable<BaseResponse>

    //订单签到
    @FormUrlEncoded
    @POST("orders/clockIn")
    fun ordersClockIn(
        @Field("order_id") orderId: Int,
        @Field("order_type") orderType: Int,//（1幕后2试装3拍摄4直播5试妆6礼仪7主播
        @Field("location") location: String,//逗号拼接
        @Field("address") address: String,
    ): Observable<BaseResponse>

    //订单申诉
    @POST("orders/appeal")
    fun ordersAppeal(
        @Body param: Any
    ): Observable<BaseResponse>

    //同意或者拒绝仲裁
    @POST("orders/appealRespond")
    fun appealRespond(
        @Body param: Any
    ): Observable<BaseResponse>

    //接受或拒绝订单
    @FormUrlEncoded
    @POST("orders/isAccept")
    fun ordersAccept(
        @Field("order_id") orderId: Int,
        @Field("accept") accept: Int,
    ): Observable<BaseResponse>

    //订单取消
    @FormUrlEncoded
    @POST("orders/userClose")
    fun ordersUserClose(
        @Field("order_id") orderId: Int
    ): Observable<BaseResponse>

    //订单评价
    @FormUrlEncoded
    @POST("orders/comment")
    fun ordersComment(
        @Field("order_id") orderId: Int,
        @Field("comment") comment: String,
        @Field("comment_grade") commentGrad: Int,
        @Field("comment_tags") commentTags: String,//标签ids
    ): Observable<BaseResponse>

    //支付
    @FormUrlEncoded
    @POST("pay/pay")
    fun pay(
        @Field("order_number") orderID: String,
        @Field("pay_type") payType: String
    ): Observable<PayDataResponse>

    //通告同意或者拒绝仲裁
    @POST("notice/appealRespond")
    fun noticeAppealRespond(
        @Body param: Any
    ): Observable<BaseResponse>

    //申请客服介入
    @FormUrlEncoded
    @POST("orders/serviceIntervention")
    fun serviceIntervention(
        @Field("order_id") orderID: Int,
    ): Observable<BaseResponse>

    //标签列表
    @GET("orders/getCommentTags")
    fun getCommentTags(
    ): Observable<TagsResponse>
}

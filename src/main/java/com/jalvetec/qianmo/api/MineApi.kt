/*
 * Endpoints for the user's own area: wallet and withdrawals, invites, follows and fans, browse
 * history, addresses, blacklist, model applications, notices from issue to comment, forum articles
 * and messages. Paging travels as page and page_size, and nullable query values such as city,
 * title or status are dropped when null. Form posts send their @Field values url-encoded. Calls
 * that take a HashMap use @FieldMap, so each entry becomes one form field named by its key, and
 * the caller chooses the keys. Every method returns an RxJava Observable that runs on
 * subscription.
 */
package com.jalvetec.qianmo.api

import com.jalvetec.lib.http.BaseApiService
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.qianmo.entity.circular.CircularDetailResponse
import com.jalvetec.qianmo.entity.circular.CircularEvaluateEntity
import com.jalvetec.qianmo.entity.circular.CircularListResponse
import com.jalvetec.qianmo.entity.circular.MyCircularResponse
import com.jalvetec.qianmo.entity.home.ModelListResponse
import com.jalvetec.qianmo.entity.mine.ADResponse
import com.jalvetec.qianmo.entity.mine.AddressListResponse
import com.jalvetec.qianmo.entity.mine.ArticleListResponse
import com.jalvetec.qianmo.entity.mine.AttentionListResponse
import com.jalvetec.qianmo.entity.mine.BlackListResponse
import com.jalvetec.qianmo.entity.mine.BroseResponse
import com.jalvetec.qianmo.entity.mine.CardAuthEntity
import com.jalvetec.qianmo.entity.mine.FanListResponse
import com.jalvetec.qianmo.entity.mine.HurryResponse
import com.jalvetec.qianmo.entity.mine.InviteEntity
import com.jalvetec.qianmo.entity.mine.ModelApplyResponse
import com.jalvetec.qianmo.entity.mine.MsgListResponse
import com.jalvetec.qianmo.entity.mine.MyInviteResponse
import com.jalvetec.qianmo.entity.mine.PurseResponse
import com.jalvetec.qianmo.entity.mine.RechargeListResponse
import com.jalvetec.qianmo.entity.mine.RuleEntity
import com.jalvetec.qianmo.entity.mine.TagsResponse
import com.jalvetec.qianmo.entity.mine.WithdrawResponse
import com.jalvetec.qianmo.entity.order.AppealAgreeEntity
import com.jalvetec.qianmo.entity.order.OrderPayResponse
import com.jalvetec.qianmo.entity.order.OrderSubmitResponse

import io.reactivex.Observable

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MineApi : BaseApiService {

    //账户明细
    @GET("user/moneyLog")
    fun moneyLog(
        @Query("page") page: Int,
        @Query("page_size") size: Int,
        @Query("type") type: Int?
    ): Observable<PurseResponse>

    //提现
    @FormUrlEncoded
    @POST("user/withdrawal")
    fun withdrawal(@FieldMap mMap: HashMap<String, String>): Observable<BaseResponse>

    //提现说明
    @GET("user/getWithdrawExplain")
    fun withdrawExplain(): Observable<WithdrawResponse>

    //邀请
    @GET("user/shareUrl")
    fun invite(): Observable<InviteEntity>

    //我的邀请
    @GET("user/myInvite")
    fun myInvite(@Query("is_model") isModel: Int): Observable<MyInviteResponse>

    //用户关注我的
    @GET("user/attentionList")
    fun attentionList(
        @Query("page") page: Int, @Query("page_size") pageSize: Int,
        @Query("user_id") userId: Int?, @Query("attention_type") attention_type: Int?
    ): Observable<AttentionListResponse>

    //关注记录
    @GET("user/fanList")
    fun fanList(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
        @Query("user_id") userId: Int?
    ): Observable<FanListResponse>

    //浏览记录
    @GET("user/browse")
    fun browse(
        @Query("page") page: Int,
        @Query("page_size") size: Int
    ): Observable<BroseResponse>

    //余额充值
    @FormUrlEncoded
    @POST("user/recharge")
    fun userRecharge(
        @Field("pay_type") pay_type: Int,
        @Field("amount") amount: Double
    ): Observable<OrderPayResponse>

    //绑定钱包
    @FormUrlEncoded
    @POST("user/bindWallet")
    fun bindWallet(@FieldMap mMap: HashMap<String, String>): Observable<BaseResponse>

    // 发布和报名模特列表
    @GET("model/list")
    fun modelList(
        @Query("page") page: Int,
        @Query("page_size") size: Int,
        @Query("city") cityId: Int?,
        @Query("tags_id") tagId: Int?,
        @Query("style_id") styleId: Int?,
        @Query("name") name: String?,
    ): Observable<ModelListResponse>

    //地址列表
    @GET("orders/addressList")
    fun addressList(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Observable<AddressListResponse>


    //广告
    @GET("ad/getAdvert")
    fun getAd(
        @Query("location") location: Int
    ): Observable<ADResponse>

    //加急订单列表
    @GET("model/hurryList")
    fun hurryList(
        @Query("page") page: Int,
        @Query("page_size") size: Int
    ): Observable<HurryResponse>

    //黑名单管理列表
    @GET("blacklist/list")
    fun blackList(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Observable<BlackListResponse>

    //删除黑名单
    @FormUrlEncoded
    @POST("blacklist/del")
    fun delBlack(@Field("user_id") userId: Int): Observable<BaseResponse>

    //模特身份申请
    @FormUrlEncoded
    @POST("user/IDCardAuth")
    fun iDCardAuth(
        @Field("name") name: String,
        @Field("id_card") idCard: String,
    ): Observable<CardAuthEntity>

    //模特身份申请
    @GET("model/applyInfo")
    fun modelApplyInfo(): Observable<ModelApplyResponse>

    //模特身份申请
    @GET("model/tagsAll")
    fun tagsAll(
        @Query("type") type: String?,
        @Query("genre") genre: String?,
    ): Observable<TagsResponse>

    //模特身份申请
    @POST("model/apply")
    fun modelApply(
        @Body param: Any
    ): Observable<BaseResponse>

    //新建地址
    @POST("orders/addressAdd")
    @FormUrlEncoded
    fun addAddress(
        @FieldMap mMap: HashMap<String, String>
    ): Observable<BaseResponse>

    //编辑地址
    @POST("orders/addressEdit")
    @FormUrlEncoded
    fun updateAddress(
        @FieldMap mMap: HashMap<String, String>
    ): Observable<BaseResponse>

    //删除地址
    @POST("orders/addressDel")
    @FormUrlEncoded
    fun addressDel(
        @Field("id") id: Int
    ): Observable<BaseResponse>

    //编辑我的资料
    @POST("user/edit")
    @FormUrlEncoded
    fun userEdit(
        @FieldMap mMap: HashMap<String, String>
    ): Observable<BaseResponse>

    //获取协议
    @GET("rule/getRule")
    fun rule(
        @Query("type") type: Int
    ): Observable<RuleEntity>

    //取消申诉
    @FormUrlEncoded
    @POST("notice/appealCancel")
    fun noticeAppealCancel(
        @Field("id") id: Int
    ): Observable<BaseResponse>

    //是否同意的理由
    @GET("notice/appealInfo")
    fun appealInfo(
        @Query("id") id: Int,
    ): Observable<AppealAgreeEntity>


    //充值配置
    @GET("user/rechargeConfig")
    fun rechargeConfig(
        @Query("type") type: Int = 1,
    ): Observable<RechargeListResponse>

    //模特取消报名
    @FormUrlEncoded
    @POST("notice/modelCancelJoin")
    fun modelCancelJoin(
        @Field("id") id: Int,
    ): Observable<BaseResponse>

    //申请仲裁
    @POST("notice/appeal")
    fun noticeAppeal(
        @Body param: Any
    ): Observable<BaseResponse>

    //我的通告
    @GET("notice/myIssueList")
    fun myIssueList(
        @Query("page") page: Int, @Query("page_size") size: Int,
        @Query("title") title: String?
    ): Observable<MyCircularResponse>

    //我的通告
    @GET("notice/myJoinList")
    fun myJoinNoticeList(
        @Query("page") page: Int, @Query("page_size") size: Int,
        @Query("title") title: String?, @Query("status") status: Int?,
    ): Observable<CircularListResponse>

    //我的通告详情
    @GET("notice/myIssueInfo")
    fun noticeInfo(
        @Query("id") id: Int,
    ): Observable<CircularDetailResponse>

    //我参与的通告详情
    @GET("notice/myJoinInfo")
    fun myJoinInfoJoinInfo(
        @Query("id") id: Int,
    ): Observable<CircularDetailResponse>

    //通告签到
    @FormUrlEncoded
    @POST("notice/clockIn")
    fun noticeClockIn(
        @Field("order_id") order_id: Int,
        @Field("location") location: String,
        @Field("address") address: String,
    ): Observable<BaseResponse>

    //通告广场
    @GET("notice/square")
    fun noticeSquare(
        @Query("page") page: Int, @Query("page_size") size: Int,
        @Query("city") cityId: Int?, @Query("title") title: String?,
        @Query("tags[]") tags: List<String>?,
    ): Observable<CircularListResponse>

    //加入通告
    @FormUrlEncoded
    @POST("notice/modelJoin")
    fun noticeModelJoin(
        @Field("id") id: Int,
    ): Observable<OrderSubmitResponse>

    //模特文章列表前面几条
    @GET("article/getMyArticleList")
    fun articleList(
        @Query("page") page: Int, @Query("page_size") pageSize: Int, @Query("list_video") listVideo: Int?
    ): Observable<ArticleListResponse>

    //论坛置顶
    @FormUrlEncoded
    @POST("article/articleTop")
    fun articleTop(
        @Field("article_id") articleId: Int,
    ): Observable<BaseResponse>

    //论坛取消置顶
    @FormUrlEncoded
    @POST("article/articleTopCancel")
    fun articleTopCancel(
        @Field("article_id") articleId: Int,
    ): Observable<BaseResponse>

    //删除论坛
    @FormUrlEncoded
    @POST("article/delArticle")
    fun delArticle(
        @Field("article_id") articleId: Int,
    ): Observable<BaseResponse>

    //取消通告
    @FormUrlEncoded
    @POST("notice/cancelIssue")
    fun noticeCancelIssue(
        @Field("id") id: Int,
    ): Observable<BaseResponse>

    //通知列表数据
    @GET("msg/getMyMsg")
    fun myMsg(@Query("page") page: Int, @Query("page_size") pageSize: Int): Observable<MsgListResponse>

    //消息已读
    @POST("msg/read")
    @FormUrlEncoded
    fun msgRead(@Field("msg_id") msg_id: Long): Observable<BaseResponse>

    //添加通告发布
    @POST("notice/issue")
    fun noticeIssue(@Body param: Any): Observable<OrderSubmitResponse>

    //获取通告成员
    @GET("notice/getMember")
    fun noticeMember(
        @Query("notice_id") id: Int,
    ): Observable<CircularEvaluateEntity>


    //完成通告
    @FormUrlEncoded
    @POST("notice/complete")
    fun noticeComplete(
        @Field("id") id: Int,
    ): Observable<BaseResponse>

    //评价通告
    @POST("notice/comment")
    fun noticeComment(
        @Body param: Any
    ): Observable<BaseResponse>
}

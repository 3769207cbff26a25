/*
 * Endpoints for a model's profile: user info, a model's articles, follow and unfollow, comment
 * likes, blacklist add and remove, level and star tables, the data card and comments. Each one
 * returns an RxJava Observable.
 */
package com.jalvetec.qianmo.api

import com.jalvetec.lib.http.BaseApiService
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.qianmo.entity.dynamic.ModelArticleResponse
import com.jalvetec.qianmo.entity.home.AttentionResponse
import com.jalvetec.qianmo.entity.home.ModelDataResponse
import com.jalvetec.qianmo.entity.mine.ModelCommentResponse
import com.jalvetec.qianmo.entity.mine.UserInfoResponse
import com.jalvetec.qianmo.entity.mine.UserLevelResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * modelSelfArticleList puts a null default for type between required parameters. A Kotlin caller
 * that skips type must therefore name page and pageSize, and a null type is left out of the query.
 * userLevel and modelStar both parse into UserLevelResponse. blacklistAdd and blacklistDel take an
 * Int user_id, while attention, attentionCancel and userData take a Long, so callers convert the
 * id to match each method.
 */
interface ModelApi : BaseApiService {

    @GET("user/getUserInfo")
    fun userInfo(): Observable<UserInfoResponse>

    //我的文章
    @GET("article/getModelSelfArticleList")
    fun modelSelfArticleList(
        @Query("model_id") model_id: Long, @Query("type") type: Int? = null,
        @Query("page") page: Int, @Query("page_size") pageSize: Int
    ): Observable<ModelArticleResponse>

    //关注
    @POST("user/attentionAdd")
    @FormUrlEncoded
    fun attention(
        @Field("user_id") userId: Long
    ): Observable<AttentionResponse>

    //取消关注
    @POST("user/attentionCancel")
    @FormUrlEncoded
    fun attentionCancel(
        @Field("user_id") userId: Long
    ): Observable<AttentionResponse>

    //点赞/取消点赞评论
    @POST("orders/commentLike")
    @FormUrlEncoded
    fun commentLike(
        @Field("comment_id") comment_id: Long, @Field("like_type") like_type: Int
    ): Observable<BaseResponse>

    //加入黑名单
    @FormUrlEncoded
    @POST("blacklist/add")
    fun blacklistAdd(@Field("user_id") userId: Int): Observable<BaseResponse>


    //用户等级
    @GET("user/level")
    fun userLevel(): Observable<UserLevelResponse>

    //模特星级
    @GET("model/star")
    fun modelStar(): Observable<UserLevelResponse>

    //详情数据
    @GET("user/dataCard")
    fun userData(@Query("user_id") userId: Long): Observable<ModelDataResponse>

    //用户评论
    @GET("model/getComment")
    fun modelComment(
        @Query("id") id: Long,
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int
    ): Observable<ModelCommentResponse>

    //移出黑名单
    @FormUrlEncoded
    @POST("blacklist/del")
    fun blacklistDel(@Field("user_id") userId: Int): Observable<BaseResponse>

}

/*
 * Retrofit endpoints for the article forum: paged lists, detail, publishing, sharing, flowers and
 * comments. Paged calls take page and page_size as query parameters, and writes go out as
 * url-encoded form fields. Every call returns an RxJava Observable, so the request runs only when
 * it is subscribed.
 */
package com.jalvetec.qianmo.api

import com.jalvetec.lib.http.BaseApiService
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.qianmo.entity.dynamic.ArticleCommentResponse
import com.jalvetec.qianmo.entity.dynamic.ArticleDetailResponse
import com.jalvetec.qianmo.entity.dynamic.FlowersEntity
import com.jalvetec.qianmo.entity.dynamic.ModelArticleResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The value given third to articleComment goes out as the article_id query parameter, whatever the
 * caller's variable is called. The comment method sends pid on every call, because it has no
 * nullable type or default for it.
 */
interface DynamicApi : BaseApiService {
    //论坛列表
    @GET("article/getRecommendModelArticleList")
    fun recommendModelArticleList(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
    ): Observable<ModelArticleResponse>


    //自己的论坛列表
    @GET("article/getMyModelArticleList")
    fun myModelArticleList(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
    ): Observable<ModelArticleResponse>

    //论坛详情
    @GET("article/detail")
    fun articleDetail(
        @Query("article_id") articleId: Int,
    ): Observable<ArticleDetailResponse>

    /**
     * publishArticle and publish hit the same path. Here description and images are non-null, so
     * both fields are always in the form, while title, content and cover are never sent. images is
     * a single string, so several images have to be joined into it before the call.
     */
    @FormUrlEncoded
    @POST("article/publishArticle")
    fun publishArticle(
        @Field("type") type: Int,
        @Field("description") description: String,
        @Field("images") images: String
    ): Observable<BaseResponse>

    /**
     * 发布视频/文章: the same path as publishArticle with title, content and cover as well; a null
     * field is left out of the form.
     */
    @FormUrlEncoded
    @POST("article/publishArticle")
    fun publish(
        @Field("type") type: Int,
        @Field("description") description: String?,
        @Field("title") title: String?,
        @Field("content") content: String?,
        @Field("images") images: String?,
        @Field("cover") cover: String?
    ): Observable<BaseResponse>

    /**
     * 分享文章
     */
    @POST("article/share")
    @FormUrlEncoded
    fun share(
        @Field("article_id") articleId: Int
    ): Observable<BaseResponse>

    /**
     * 点赞/取消点赞文章
     */
    @POST("article/articleFlower")
    @FormUrlEncoded
    fun flower(
        @Field("article_id") articleId: Int
    ): Observable<FlowersEntity>

    /**
     * 论坛评论内容
     */
    @POST("article/comment")
    @FormUrlEncoded
    fun comment(
        @Field("article_id") articleId: Int,
        @Field("content") content: String,
        @Field("pid") pid: Int
    ): Observable<BaseResponse>

    /**
     * 论坛评论列表
     */
    @GET("article/getComment")
    fun articleComment(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
        @Query("article_id") userId: Int
    ): Observable<ArticleCommentResponse>

    /**
     *  我的动态
     *
     */
    @GET("article/getMyAynamicList")
    fun myDynamicList(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
    ): Observable<ModelArticleResponse>
}

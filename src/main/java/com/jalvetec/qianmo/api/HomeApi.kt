/*
 * Endpoints behind the home page: banner, recommended models, navigation tabs, selectable label
 * tags, cities, the article list and the version check. Each is an RxJava Observable that performs
 * its request on subscription.
 */
package com.jalvetec.qianmo.api

import com.jalvetec.lib.http.BaseApiService
import com.jalvetec.lib.http.BaseResponse
import com.jalvetec.qianmo.entity.home.ArticleListResponse
import com.jalvetec.qianmo.entity.home.CitiesResponse
import com.jalvetec.qianmo.entity.home.HomeBannerResponse
import com.jalvetec.qianmo.entity.home.HomeRecommendResponse
import com.jalvetec.qianmo.entity.home.HomeTabResponse
import com.jalvetec.qianmo.entity.home.UserLabelsResponse
import com.jalvetec.qianmo.entity.home.VersionResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * articleList leaves is_recommend out of the query when type is null, so passing null sends only
 * page and page_size.
 */
interface HomeApi : BaseApiService {
    //首页banner
    @GET("home/getBanner")
    fun homeBanner(): Observable<HomeBannerResponse>

    //首页推荐模特
    @GET("home/getRecommend")
    fun homeRecommend(): Observable<HomeRecommendResponse>

    //首页导航标签
    @GET("home/getNavigate")
    fun homeTab(): Observable<HomeTabResponse>


    /**
     * A list given to the tags_ids[] field becomes one form field per element, in list order. For
     * example, ids [3, 7] are sent as tags_ids[]=3&tags_ids[]=7, with the brackets url-encoded.
     */
    @FormUrlEncoded
    @POST("home/setUserNavigate")
    fun saveUserLabels(@Field("tags_ids[]") ids:List<Long>):Observable<BaseResponse>

    //用户标签
    @GET("home/allCanNavigateTags")
    fun userLabels():Observable<UserLabelsResponse>

    //城市列表
    @GET("home/getSelectCity")
    fun cities(): Observable<CitiesResponse>

    //文章列表
    @GET("article/getArticleList")
    fun articleList(
        @Query("page") page: Int,
        @Query("page_size") size: Int,
        @Query("is_recommend") type: Int?
    ): Observable<ArticleListResponse>

    //获取版本
    @GET("home/getVersion")
    fun getVersion(@Query("type") type: Int): Observable<VersionResponse>

}

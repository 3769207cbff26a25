/*
 * Declares the Retrofit endpoints for the broker, sharing and commission-news screens. Each one
 * returns an RxJava Observable that parses the reply into its own response type, and nothing is
 * sent until a caller subscribes.
 */
package com.jalvetec.qianmo.api

import com.jalvetec.lib.http.BaseApiService
import com.jalvetec.qianmo.entity.home.AgentListResponse
import com.jalvetec.qianmo.entity.home.BeAgentResponse
import com.jalvetec.qianmo.entity.home.CreateAgentResponse
import com.jalvetec.qianmo.entity.home.LatestNewsResponse
import com.jalvetec.qianmo.entity.home.ShareInfoResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AgentApi : BaseApiService {
    //团队列表
    @GET("broker/commissionRanking")
    fun agentList(): Observable<AgentListResponse>

    //分享信息
    @GET("user/getShareInfo")
    fun shareInfo(
        @Query("type") type: Int,//1模特2经纪人
        @Query("id") id: Long?//模特id
    ): Observable<ShareInfoResponse>

    /**
     * createAgent posts type and name as form fields. A null name is left out of the form rather
     * than sent empty.
     */
    @FormUrlEncoded
    @POST("broker/createBroker")
    fun createAgent(
        @Field("type") type: Int,
        @Field("name") name: String?
    ): Observable<CreateAgentResponse>

    @GET("broker/beBroker")
    fun beAgent(@Query("type") type: String): Observable<BeAgentResponse>

    @GET("home/getNewCommission")
    fun latestNews(): Observable<LatestNewsResponse>
}

/*
 * Wraps the agent endpoints of AgentApi as RxJava subscriptions. Every method calls the matching
 * AgentApi method on apiService with its arguments, wraps the listener in
 * ResponseSubscribeListener and passes both to subscribe from BaseManager. It returns the
 * resulting Disposable so the caller can cancel the request. The methods share only apiService and
 * do not depend on one another, so they can be called in any order.
 */
package com.jalvetec.qianmo.manager

import com.jalvetec.lib.http.BaseManager
import com.jalvetec.lib.http.ResponseSubscribeListener
import com.jalvetec.lib.http.SubscribeListener
import com.jalvetec.qianmo.api.AgentApi
import com.jalvetec.qianmo.entity.home.AgentListResponse
import com.jalvetec.qianmo.entity.home.BeAgentResponse
import com.jalvetec.qianmo.entity.home.CreateAgentResponse
import com.jalvetec.qianmo.entity.home.LatestNewsResponse
import com.jalvetec.qianmo.entity.home.ShareInfoResponse

import io.reactivex.disposables.Disposable

/**
 * 功能：代理管理
 */
class AgentManager : BaseManager<AgentApi>(AgentApi::class.java) {

    /*
    * 获取代理列表
    * */
    fun agentList(listener: SubscribeListener<AgentListResponse>): Disposable {
        // The cast throws ClassCastException unless apiService is an AgentApi; the class handed to
        // BaseManager here is AgentApi::class.java.
        return subscribe((apiService as AgentApi).agentList(), ResponseSubscribeListener(listener))
    }

    /*
   * 获取最新资讯
   * */
    fun latestNews(listener: SubscribeListener<LatestNewsResponse>): Disposable {
        return subscribe((apiService as AgentApi).latestNews(), ResponseSubscribeListener(listener))
    }

    /*
    * 成为代理
    * */
    fun beAgent(type: String, listener: SubscribeListener<BeAgentResponse>): Disposable {
        return subscribe((apiService as AgentApi).beAgent(type), ResponseSubscribeListener(listener))
    }

    /*
   * 创建代理
   * */
    fun createAgent(type: Int, name: String?, listener: SubscribeListener<CreateAgentResponse>): Disposable {
        return subscribe((apiService as AgentApi).createAgent(type, name), ResponseSubscribeListener(listener))
    }

    /*
   * 获取分享信息
   * */
    fun shareInfo(type: Int, id: Long?, listener: SubscribeListener<ShareInfoResponse>): Disposable {
        return subscribe((apiService as AgentApi).shareInfo(type, id), ResponseSubscribeListener(listener))
    }

}

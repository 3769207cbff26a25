/*
 * Sends agent-related requests through AgentManager: agent list, latest news, becoming an agent,
 * creating an agent and share info. Each result goes to the LiveData field wired into that
 * request's listener. Every call adds its disposable to the inherited dispose collection. Only
 * createAgent checks its input before sending.
 */
package com.jalvetec.qianmo.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.jalvetec.lib.base.BaseViewModel
import com.jalvetec.lib.http.HttpResponse
import com.jalvetec.lib.http.ViewModelSubscribeListener
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.qianmo.entity.home.AgentListResponse
import com.jalvetec.qianmo.entity.home.BeAgentResponse
import com.jalvetec.qianmo.entity.home.CreateAgentResponse
import com.jalvetec.qianmo.entity.home.LatestNewsResponse
import com.jalvetec.qianmo.entity.home.ShareInfoResponse
import com.jalvetec.qianmo.manager.AgentManager

class AgentViewModel(application: Application) : BaseViewModel(application) {
    private val manager = AgentManager()
    val agentListLiveData = MutableLiveData<HttpResponse<AgentListResponse>>()
    val latestNewsLiveData = MutableLiveData<HttpResponse<LatestNewsResponse>>()
    val beAgentLiveData = MutableLiveData<HttpResponse<BeAgentResponse>>()
    val createAgentLiveData = MutableLiveData<HttpResponse<CreateAgentResponse>>()
    val shareInfoLiveData = MutableLiveData<HttpResponse<ShareInfoResponse>>()

    fun agentList() {
        manager.agentList(
            ViewModelSubscribeListener(agentListLiveData)
        ).apply {
            dispose.add(this)
        }
    }

    fun latestNews() {
        manager.latestNews(ViewModelSubscribeListener(latestNewsLiveData)).apply {
            dispose.add(this)
        }
    }

    fun beAgent(type: String) {
        manager.beAgent(type, ViewModelSubscribeListener(beAgentLiveData)).apply {
            dispose.add(this)
        }
    }

    fun createAgent(type: Int, name: String?) {
        // For type 2 a name is required: an empty or null name shows a toast and returns without
        // any request, so createAgentLiveData is not updated. Other types pass name through as
        // given, even when null.
        if (type == 2) {
            if (name.isNullOrEmpty()) {
                ToastUtil.show("请填写经纪社名称")
                return
            }
        }
        manager.createAgent(type, name, ViewModelSubscribeListener(createAgentLiveData)).apply {
            dispose.add(this)
        }
    }

    /**
     * 获取分享信息
     */
    fun shareInfo(type: Int, id: Long?) {
        // id may be null and is passed to the manager unchanged.
        manager.shareInfo(type, id, ViewModelSubscribeListener(shareInfoLiveData)).apply {
            dispose.add(this)
        }
    }
}

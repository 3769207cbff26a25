package com.jalvetec.lib.entity

/**
 * 视频通话结束：lastPage 为发起页面的请求码，modelId 为对方的云信账号
 */
class UserCallImmediatelyEvent(val lastPage: Int, val modelId: String?)

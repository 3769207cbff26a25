package com.jalvetec.qianmo.nim

import com.jalvetec.lib.entity.ModelCallResponse
import com.jalvetec.lib.http.SubscribeListener
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.manager.ModelManager
import com.netease.nim.avchatkit.AVChatKit
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.actions.BaseAction
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nimlib.sdk.avchat.constant.AVChatType
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

/**
 * Chat input-panel action that starts a video interview with the chat partner: the server is asked
 * whether the call may be made (balance), then the call goes out to the partner's NIM account.
 */
class InterviewAction : BaseAction(R.drawable.ic_star_moon, R.string.input_panel_interview) {

    override fun onClick() {
        // The partner's model id travels in the NIM user extension, as in SendGiftAction.
        val modelId = ((NimUIKit.getUserInfoProvider()
            .getUserInfo(account) as? NimUserInfo)?.extensionMap ?: emptyMap())["model_id"] as? Int ?: return
        // Reached only when the user extension holds an Int model_id; otherwise the click does
        // nothing, with no message.
        ModelManager().hasCallPermission(modelId.toLong(), object : SubscribeListener<ModelCallResponse> {
            override fun onSuccess(resp: ModelCallResponse) {
                // An answer without data neither places a call nor shows a toast.
                val permission = resp.data ?: return
                // is_can_initiate is compared as the string "1"; any other value, including null,
                // is treated as too low a balance.
                if (permission.is_can_initiate == "1") {
                    // The video_cost from this same answer goes with the call, and
                    // REQUEST_CODE_INTERVIEW tags its result.
                    AVChatKit.outgoingCall(
                        activity,
                        account,
                        UserInfoHelper.getUserDisplayName(account),
                        AVChatType.VIDEO.value,
                        1,
                        REQUEST_CODE_INTERVIEW,
                        permission.video_cost
                    )
                } else {
                    ToastUtil.show("您的账户余额不足，无法发起视频面试")
                }
            }

            override fun onFailure(throwable: Throwable) {
                // Falls back to a generic text when the error carries no message.
                ToastUtil.show(throwable.message ?: "请求失败")
            }
        })
    }

    companion object {
        // Request code of calls started from the chat screen.
        const val REQUEST_CODE_INTERVIEW = 1003
    }
}

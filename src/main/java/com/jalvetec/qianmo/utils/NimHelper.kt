/*
 * Sets up the NIM instant messaging SDK, its UIKit and the AVChatKit call module in two phases.
 * initSDK runs first and passes NIMClient.init the saved account's credentials, or null when none
 * is saved, along with offline push and storage options. initNim then configures notifications,
 * UIKit options, message filters, view holders, session callbacks, the custom P2P actions and the
 * call module. Both phases put SDK and cache data under the app's internal files directory. The
 * user info provider given to AVChatKit delegates to UIKit's provider, so call screens show the
 * same names as chat.
 */
package com.jalvetec.qianmo.utils

import android.app.Application
import android.content.Context
import com.netease.nim.avchatkit.ActivityMgr
import com.netease.nim.avchatkit.AVChatKit
import com.netease.nim.avchatkit.config.AVChatOptions
import com.netease.nim.avchatkit.model.IUserInfoProvider
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.api.UIKitOptions
import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider
import com.netease.nim.uikit.api.model.session.SessionCustomization
import com.netease.nim.uikit.api.model.session.SessionEventListener
import com.netease.nim.uikit.business.session.actions.BaseAction
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderTip
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment
import com.netease.nimlib.sdk.mixpush.MixPushConfig
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.robot.model.RobotAttachment
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.netease.nimlib.sdk.uinfo.model.UserInfo
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.nim.InterviewAction
import com.jalvetec.qianmo.nim.MsgViewHolderAVChat
import com.jalvetec.qianmo.nim.OrderAction
import com.jalvetec.qianmo.nim.SendGiftAction
import com.jalvetec.qianmo.ui.home.MainActivity
import com.jalvetec.qianmo.ui.home.ModelDetailActivity
import com.jalvetec.qianmo.ui.mine.UserProfileActivity
import java.util.Locale

object NimHelper {

    fun initSDK(context: Context) {
        // uInfo stays null when AccountManager has no saved user, so NIMClient.init starts without
        // logging in. Both kits get the accid lowercased with Locale.ROOT, but LoginInfo receives
        // the accid and token as stored.
        var uInfo: LoginInfo? = null
        AccountManager.getUserInfo()?.let {
            AVChatKit.setAccount(it.yx_accid?.toLowerCase(Locale.ROOT))
            NimUIKit.setAccount(it.yx_accid?.toLowerCase(Locale.ROOT))
            uInfo = LoginInfo(it.yx_accid, it.yx_token)
        }

        // Groups the app IDs, keys and certificate names for the vendor offline push channels, so
        // NIM can deliver messages while the app is not connected.
        val config = MixPushConfig()
        config.xmAppId = "YOUR_XIAOMI_APP_ID"
        config.xmAppKey = "YOUR_XIAOMI_APP_KEY"
        config.xmCertificateName = "小米"
        // 华为离线推送
        config.hwAppId = "YOUR_HUAWEI_APP_ID"
        config.hwCertificateName = "华为推送"
        // VIVO 离线推送
        config.vivoCertificateName = "VIVO"
        // 魅族离线推送
        config.mzAppId = "YOUR_MEIZU_APP_ID"
        config.mzAppKey = "YOUR_MEIZU_APP_KEY"
        config.mzCertificateName = "魅族"

        // SDKOptions.DEFAULT is a shared static instance, so these assignments change it in place
        // rather than building a copy.
        val options = SDKOptions.DEFAULT
        options.checkManifestConfig = false
        options.appKey = "YOUR_NIM_APP_KEY"
        options.sdkStorageRootPath = context.filesDir.path
        options.asyncInitSDK = true
        options.shouldConsiderRevokedMessageUnreadCount = true
        options.mixPushConfig = config
        // Must run before initNim, which calls NIMClient and NimUIKit on top of this
        // initialization.
        NIMClient.init(context, uInfo, options)
    }

    fun initNim(context: Application) {

        // 开启消息通知
        NIMClient.toggleNotification(true)

        // 配置通知栏提示的点击动作，点击后进入应用首页
        val statusBarNotificationConfig = StatusBarNotificationConfig()
        // Tapping a message notification in the status bar opens MainActivity.
        statusBarNotificationConfig.notificationEntrance = MainActivity::class.java

        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig)

        // 配置 UIKit 的功能选项
        val options = UIKitOptions()

        // 关闭 "@" 功能
        options.aitEnable = false

        // 关闭贴图表情
        options.loadSticker = false

        // 关闭 "@群成员" 功能
        options.aitTeamMember = false

        // 不构建群及聊天室成员缓存
        options.buildTeamCache = false
        options.buildChatRoomMemberCache = false

        // 配置APP保存图片/语音/文件/log等数据的目录
        val appCacheDir = context.filesDir.path
        options.appCacheDir = appCacheDir

        // 配置自己的样式
        options.messageLeftBackground = R.drawable.custom_message_in
        options.messageRightBackground = R.drawable.custom_message_out

        // 初始化UIKit模块
        NimUIKit.init(context, options)

        // 消息撤回过滤器注册（如果是音视频通话记录，不允许撤回）
        NimUIKit.setMsgRevokeFilter { message ->
            message.attachment != null && message.attachment is AVChatAttachment
        }

        // 消息转发过滤器注册（如果是机器人发送的消息，不允许转发）
        NimUIKit.setMsgForwardFilter { message ->
            if (message?.msgType != null && message.msgType == MsgTypeEnum.robot && message.attachment != null) {
                // Reached only for robot-type messages that have an attachment, and the cast
                // expects that attachment to be a RobotAttachment. Returning true refuses
                // forwarding, so only messages the robot itself sent are blocked.
                val robotAttachment: RobotAttachment = message.getAttachment() as RobotAttachment
                return@setMsgForwardFilter robotAttachment!!.isRobotSend
            }
            // Any other message returns false and stays forwardable.
            return@setMsgForwardFilter false
        }

        // 注册系统通知消息的 viewHolder
        NimUIKit.registerTipMsgViewHolder(MsgViewHolderTip::class.java)
        // 注册音视频通话消息的 viewHolder
        NimUIKit.registerMsgItemViewHolder(
            AVChatAttachment::class.java,
            MsgViewHolderAVChat::class.java
        )

        // 设置消息会话回调处理器（用于头像点击/长按事件处理）
        NimUIKit.setSessionListener(object : SessionEventListener {
            // The profile is looked up by the session's sessionId, so the same peer opens
            // whichever avatar in the session is tapped. Clicking does nothing when the extension
            // map lacks is_model. When is_model is present, both it and model_id are cast to Int.
            // An is_model of 1 opens ModelDetailActivity with model_id, and any other value opens
            // UserProfileActivity with the same id.
            override fun onAvatarClicked(context: Context, message: IMMessage) {
                val userInfo =
                    NimUIKit.getUserInfoProvider().getUserInfo(message.sessionId) as NimUserInfo
                if (userInfo.extensionMap != null && userInfo.extensionMap["is_model"] != null) {
                    val isModel = userInfo.extensionMap["is_model"] as Int
                    val id = userInfo.extensionMap["model_id"] as Int
                    if (isModel == 1) {
                        //打开模特首页
                        ModelDetailActivity.open(context, id)
                    } else {
                        //打开用户中心
                        UserProfileActivity.open(context, id)
                    }
                }
            }

            // Long-pressing an avatar and tapping a read receipt both do nothing.
            override fun onAvatarLongClicked(context: Context, message: IMMessage) {

            }

            override fun onAckMsgClicked(context: Context, message: IMMessage) {

            }
        })

        NimUIKit.setOnlineStateContentProvider(object : OnlineStateContentProvider {
            // Both display methods return empty strings for every account, so no online-state text
            // is shown.
            override fun getSimpleDisplay(account: String?): String {
                return ""
            }

            override fun getDetailDisplay(account: String?): String {
                return ""
            }

        })

        // 设置自定义消息体
        val customization = SessionCustomization()
        // These three actions are added, in this order, to every common P2P session's action
        // panel.
        val actions = arrayListOf<BaseAction>()
        actions.add(InterviewAction())
        actions.add(OrderAction())
        actions.add(SendGiftAction())
        customization.actions = actions
        NimUIKit.setCommonP2PSessionCustomization(customization)

        // 音视频通话配置与初始化
        val options1 = AVChatOptions()
        // Call notifications and the call entrance lead to MainActivity and use the app's launcher
        // icon.
        options1.entranceActivity = MainActivity::class.java
        options1.notificationIconRes = R.mipmap.ic_qianmo
        AVChatKit.init(options1)
        // The context is given to AVChatKit after init and then to ActivityMgr, which tracks
        // activities for the call screens.
        AVChatKit.setContext(context)

        // 初始化音视频模块的 Activity 管理
        ActivityMgr.INST.init(context)


        // 设置用户相关资料提供者(音视频模块需使用)
        AVChatKit.setUserInfoProvider(object : IUserInfoProvider() {
            // Both lookups delegate to UIKit, so a call shows the same user data and display name
            // as the chat session.
            override fun getUserInfo(account: String): UserInfo {
                return NimUIKit.getUserInfoProvider().getUserInfo(account)
            }

            override fun getUserDisplayName(account: String): String {
                return UserInfoHelper.getUserDisplayName(account)
            }
        })
    }

}

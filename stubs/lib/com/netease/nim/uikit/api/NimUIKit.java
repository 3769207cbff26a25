/* Stand-in for the unserved NIM UIKit module (com.netease.nim.uikit): plain local versions of the calls the app makes. */
package com.netease.nim.uikit.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;
import com.netease.nim.uikit.api.model.session.MsgForwardFilter;
import com.netease.nim.uikit.api.model.session.MsgRevokeFilter;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.api.model.user.UserInfoProvider;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import java.util.HashMap;
import java.util.Map;

public final class NimUIKit {
    private static Context context;
    private static UIKitOptions options;
    private static String account;
    private static MsgRevokeFilter revokeFilter;
    private static MsgForwardFilter forwardFilter;
    private static Class<? extends MsgViewHolderBase> tipViewHolder;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders =
            new HashMap<>();
    private static SessionEventListener sessionListener;
    private static OnlineStateContentProvider onlineStateProvider;
    private static SessionCustomization p2pCustomization;

    /**
     * Unlike the real UIKit provider, which can return null for a user it has not cached, this one
     * goes through NIMClient.user and falls back to the account id as the name.
     */
    private static final UserInfoProvider USER_INFO_PROVIDER = NIMClient::user;

    public static void init(Context c, UIKitOptions o) {
        context = c.getApplicationContext();
        options = o;
    }

    /**
     * This stub accepts any non-empty account and token without contacting a server, unlike the
     * real UIKit, which logs in through the IM SDK's auth service.
     */
    public static void login(LoginInfo info, RequestCallback<LoginInfo> callback) {
        boolean ok = !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!ok) {
                callback.onFailed(302);
                return;
            }
            account = info.getAccount();
            NIMClient.setStatus(StatusCode.LOGINED);
            callback.onSuccess(info);
        });
    }

    public static void logout() {
        account = null;
        NIMClient.setStatus(StatusCode.UNLOGIN);
    }

    public static void setAccount(String a) { account = a; }

    public static void startP2PSession(Context c, String peer) {
        Intent intent = new Intent(c, P2PMessageActivity.class).putExtra("account", peer);
        if (!(c instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    public static UserInfoProvider getUserInfoProvider() { return USER_INFO_PROVIDER; }

    /**
     * These setters only store their argument. Nothing in this stub reads it back, whereas the
     * real UIKit applies them to its message list.
     */
    public static void setMsgRevokeFilter(MsgRevokeFilter f) { revokeFilter = f; }

    public static void setMsgForwardFilter(MsgForwardFilter f) { forwardFilter = f; }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> c) { tipViewHolder = c; }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attachment,
                                                 Class<? extends MsgViewHolderBase> holder) {
        viewHolders.put(attachment, holder);
    }

    public static void setSessionListener(SessionEventListener l) { sessionListener = l; }

    public static void setOnlineStateContentProvider(OnlineStateContentProvider p) { onlineStateProvider = p; }

    public static void setCommonP2PSessionCustomization(SessionCustomization c) { p2pCustomization = c; }

    public static SessionCustomization getCommonP2PSessionCustomization() { return p2pCustomization; }
}

/* Stand-in for the unserved AVChatKit module (com.netease.nim.avchatkit): no call service here, only the calls the app makes. */
package com.netease.nim.avchatkit;

import android.content.Context;
import com.netease.nim.avchatkit.activity.AVChatActivity;
import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.model.IUserInfoProvider;

public final class AVChatKit {
    private static AVChatOptions options;
    private static Context context;
    private static String account;
    private static IUserInfoProvider userInfoProvider;

    public static void init(AVChatOptions o) { options = o; }

    public static void setContext(Context c) { context = c; }

    public static void setAccount(String a) { account = a; }

    public static void setUserInfoProvider(IUserInfoProvider p) { userInfoProvider = p; }

    public static void outgoingCall(Context context, String account, String displayName, int callType,
                                    int source, int requestCode, String videoCost) {
        AVChatActivity.outgoingCall(context, account, displayName, callType, source, requestCode, null, videoCost);
    }
}

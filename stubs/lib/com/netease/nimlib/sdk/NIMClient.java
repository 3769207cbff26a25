/* Stand-in for the unserved NetEase IM SDK (com.netease.nimlib.sdk): no IM service here, only the calls the app makes,
 and the service's user table (name, extension) that the app's server fills when it registers a chat account. */
package com.netease.nimlib.sdk;

import android.content.Context;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NIMClient {
    private static Context context;
    private static LoginInfo loginInfo;
    private static SDKOptions options;
    private static boolean notification;
    private static StatusBarNotificationConfig notificationConfig;
    private static StatusCode status = StatusCode.UNLOGIN;
    private static final Map<String, NimUserInfo> USERS = new ConcurrentHashMap<>();

    private static final UserService USER_SERVICE = accounts -> callback -> {
        List<NimUserInfo> users = new ArrayList<>();
        for (String account : accounts) {
            users.add((NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(account));
        }
        callback.onSuccess(users);
    };

    /** Server side: the chat account's user info as the app's server registers it. */
    public static void putUser(String account, String name, Map<String, Object> extension) {
        USERS.put(account, new NimUserInfo() {
            @Override public String getName() { return name; }

            @Override public Map<String, Object> getExtensionMap() { return extension; }
        });
    }

    /** The user info of an account; an account not registered has its id as name and no extension. */
    public static NimUserInfo user(String account) {
        NimUserInfo info = account == null ? null : USERS.get(account);
        return info != null ? info : new NimUserInfo() {
            @Override public String getName() { return account; }

            @Override public Map<String, Object> getExtensionMap() { return new HashMap<>(); }
        };
    }

    public static void init(Context c, LoginInfo info, SDKOptions o) {
        context = c;
        loginInfo = info;
        options = o;
    }

    public static StatusCode getStatus() { return status; }

    public static void setStatus(StatusCode s) { status = s; }

    /**
     * Any service other than UserService gives null here, unlike the real SDK, which returns an
     * implementation for each service interface.
     */
    public static <T> T getService(Class<T> c) {
        return c.isInstance(USER_SERVICE) ? c.cast(USER_SERVICE) : null;
    }

    public static void toggleNotification(boolean on) { notification = on; }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        notificationConfig = config;
    }
}

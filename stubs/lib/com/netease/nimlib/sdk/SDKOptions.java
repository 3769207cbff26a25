/* Stand-in for the unserved NetEase IM SDK (com.netease.nimlib.sdk): no IM service here, only the calls the app makes. */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;

public class SDKOptions {
    public static final SDKOptions DEFAULT = new SDKOptions();
    public boolean checkManifestConfig;
    public String appKey;
    public String sdkStorageRootPath;
    public boolean asyncInitSDK;
    public boolean shouldConsiderRevokedMessageUnreadCount;
    public MixPushConfig mixPushConfig;
}

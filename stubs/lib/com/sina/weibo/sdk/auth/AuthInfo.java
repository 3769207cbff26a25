/* Stand-in for the unserved Weibo SDK, old API (com.sina.weibo.sdk): no Weibo app here; sign-in reports cancel, sharing sends nothing. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) { }
}

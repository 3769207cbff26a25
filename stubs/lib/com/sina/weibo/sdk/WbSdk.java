/* Stand-in for the unserved Weibo SDK, old API (com.sina.weibo.sdk): no Weibo app here; sign-in reports cancel, sharing sends nothing. */
package com.sina.weibo.sdk;

import android.content.Context;
import com.sina.weibo.sdk.auth.AuthInfo;

public final class WbSdk {
    public static void install(Context context, AuthInfo authInfo) { }
}

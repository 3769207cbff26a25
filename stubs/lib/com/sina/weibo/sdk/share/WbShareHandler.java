/* Stand-in for the unserved Weibo SDK, old API (com.sina.weibo.sdk): no Weibo app here; sign-in reports cancel, sharing sends nothing. */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public WbShareHandler(Activity activity) { }

    public void registerApp() { }

    /**
     * Sends nothing, unlike the real SDK, which hands the message to Weibo.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) { }
}

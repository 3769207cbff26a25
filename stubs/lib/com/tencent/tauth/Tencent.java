/* Stand-in for the unserved QQ open SDK (com.tencent.tauth): no QQ app here, so every request reports cancel. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) { return new Tencent(); }

    public static Tencent createInstance(String appId, Context context, String authorities) { return new Tencent(); }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /**
     * Fixed false, unlike the QQ SDK, which checks the device for the QQ app.
     */
    public boolean isQQInstalled(Context context) { return false; }

    public boolean isSessionValid() { return false; }

    public void login(Activity activity, String scope, IUiListener listener) { cancel(listener); }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) { cancel(listener); }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) { cancel(listener); }

    private static void cancel(IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onCancel);
    }
}

/* Stand-in for the unserved Alipay share SDK (com.alipay.share.sdk.openapi): no Alipay app here, so nothing is sent. */
package com.alipay.share.sdk.openapi;

import android.content.Intent;

public interface IAPApi {
    boolean isZFBAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IAPAPIEventHandler handler);
}

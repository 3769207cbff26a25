/* Stand-in for the unserved Alipay share SDK (com.alipay.share.sdk.openapi): no Alipay app here, so nothing is sent. */
package com.alipay.share.sdk.openapi;

public interface IAPAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}

/* Stand-in for the unserved Alipay share SDK (com.alipay.share.sdk.openapi): no Alipay app here, so nothing is sent. */
package com.alipay.share.sdk.openapi;

public final class SendMessageToZFB {
    public static class Req extends BaseReq {
        public APMediaMessage message;
        public String transaction;
    }
}

/* Stand-in for the unserved Weibo SDK, old API (com.sina.weibo.sdk): no Weibo app here; sign-in reports cancel, sharing sends nothing. */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}

/* Stand-in for the unserved NetEase IM SDK (com.netease.nimlib.sdk): no IM service here, only the calls the app makes. */
package com.netease.nimlib.sdk.auth;

public class LoginInfo {
    private final String account;
    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() { return account; }

    public String getToken() { return token; }
}

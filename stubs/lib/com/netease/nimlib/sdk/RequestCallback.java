/* Stand-in for the unserved NetEase IM SDK (com.netease.nimlib.sdk): no IM service here, only the calls the app makes. */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}

/* Stand-in for the unserved NetEase IM SDK (com.netease.nimlib.sdk): no IM service here, only the calls the app makes. */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}

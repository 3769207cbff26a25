/* Stand-in for the unserved QQ open SDK (com.tencent.tauth): no QQ app here, so every request reports cancel. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    default void onWarning(int code) { }
}

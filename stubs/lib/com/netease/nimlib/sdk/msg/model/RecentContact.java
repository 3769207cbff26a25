/* Stand-in for the unserved NetEase IM SDK (com.netease.nimlib.sdk): no IM service here, only the calls the app makes. */
package com.netease.nimlib.sdk.msg.model;

public interface RecentContact {
    String getFromNick();

    String getContent();

    long getTime();

    int getUnreadCount();
}

/* Stand-in for the unserved AVChatKit module (com.netease.nim.avchatkit): no call service here, only the calls the app makes. */
package com.netease.nim.avchatkit.config;

public class AVChatOptions {
    public Class<? extends android.app.Activity> entranceActivity;
    public int notificationIconRes;
}

/* Stand-in for the unserved AVChatKit module (com.netease.nim.avchatkit): no call service here, only the calls the app makes. */
package com.netease.nim.avchatkit;

import android.content.Context;

public enum ActivityMgr {
    INST;

    public void init(Context context) { }
}

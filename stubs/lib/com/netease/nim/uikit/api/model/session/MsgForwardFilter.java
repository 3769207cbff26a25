/* Stand-in for the unserved NIM UIKit module (com.netease.nim.uikit): plain local versions of the calls the app makes. */
package com.netease.nim.uikit.api.model.session;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgForwardFilter {
    boolean shouldIgnore(IMMessage message);
}

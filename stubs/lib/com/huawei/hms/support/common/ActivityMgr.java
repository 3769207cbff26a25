/* Stand-in for the unserved Huawei HMS base (com.huawei.hms.support.common): init accepts the call and does nothing. */
package com.huawei.hms.support.common;

import android.app.Application;

public enum ActivityMgr {
    INST;

    public void init(Application application) { }
}

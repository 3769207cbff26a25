/* Stand-in for the unserved MobSDK (com.mob): no Mob service here; init accepts the call and does nothing. */
package com.mob;

import android.content.Context;

public final class MobSDK {
    public static void init(Context context) { }
}

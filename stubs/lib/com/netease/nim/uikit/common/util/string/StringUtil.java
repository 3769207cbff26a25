/* Stand-in for the unserved NIM UIKit module (com.netease.nim.uikit): plain local versions of the calls the app makes. */
package com.netease.nim.uikit.common.util.string;

import java.util.UUID;

public final class StringUtil {
    public static String get36UUID() { return UUID.randomUUID().toString(); }
}

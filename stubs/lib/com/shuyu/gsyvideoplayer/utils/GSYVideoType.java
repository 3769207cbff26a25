/* Stand-in for the unserved GSYVideoPlayer library (com.shuyu.gsyvideoplayer): global display settings. */
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    private static int showType, renderType;

    /**
     * These values are stored but never read here, while the library applies them to rendering.
     */
    public static void setShowType(int type) {
        showType = type;
    }

    public static void setRenderType(int type) {
        renderType = type;
    }
}

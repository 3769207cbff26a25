/* Stand-in for the unserved GSYVideoPlayer library (com.shuyu.gsyvideoplayer): player event callbacks. */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onAutoComplete(String url, Object... objects);

    void onClickStartThumb(String url, Object... objects);

    void onClickStartIcon(String url, Object... objects);
}

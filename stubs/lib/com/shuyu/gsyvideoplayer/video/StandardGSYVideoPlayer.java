/* Stand-in for the unserved GSYVideoPlayer library (com.shuyu.gsyvideoplayer): a player view that keeps its source,
   thumb, state and callbacks; nothing is decoded or drawn. */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import java.io.File;
import java.util.Map;

public class StandardGSYVideoPlayer extends FrameLayout {
    private static final int NORMAL = 0, PLAYING = 1, PAUSED = 2;
    private String url, title;
    private boolean looping, thumbPlay;
    private View thumbImageView;
    private int state = NORMAL;
    private VideoAllCallBack callBack;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> startPlayLogic());
        GSYVideoManager.register(this);
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.title = title;
        state = NORMAL;
        return true;
    }

    /**
     * Here cachePath and headers are dropped and setup happens at once, unlike the library, where
     * setUpLazy defers setup until playback starts.
     */
    public boolean setUpLazy(String url, boolean cacheWithPlay, File cachePath, Map<String, String> headers, String title) {
        return setUp(url, cacheWithPlay, title);
    }

    /**
     * The flag is stored but never read, and nothing plays, so onAutoComplete is never called in
     * this stub.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean getThumbPlay() {
        return thumbPlay;
    }

    public void setThumbPlay(boolean thumbPlay) {
        this.thumbPlay = thumbPlay;
    }

    public View getThumbImageView() {
        return thumbImageView;
    }

    public void setThumbImageView(View view) {
        if (thumbImageView != null) removeView(thumbImageView);
        thumbImageView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setOnClickListener(v -> start(thumbPlay));
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public void startPlayLogic() {
        start(false);
    }

    private void start(boolean fromThumb) {
        state = PLAYING;
        if (callBack == null) return;
        if (fromThumb) callBack.onClickStartThumb(url, title, this);
        else callBack.onClickStartIcon(url, title, this);
    }

    public void onVideoPause() {
        if (state == PLAYING) state = PAUSED;
    }

    public void onVideoResume() {
        if (state == PAUSED) state = PLAYING;
    }

    public void release() {
        state = NORMAL;
    }
}

/* Stand-in for the unserved GSYVideoPlayer library (com.shuyu.gsyvideoplayer): pauses, resumes and releases the
   live player views. */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class GSYVideoManager {
    private static final Set<StandardGSYVideoPlayer> players = Collections.newSetFromMap(new WeakHashMap<>());

    /** Called by each player view when it is created. */
    public static void register(StandardGSYVideoPlayer player) {
        players.add(player);
    }

    public static void onResume() {
        for (StandardGSYVideoPlayer p : new ArrayList<>(players)) p.onVideoResume();
    }

    public static void onPause() {
        for (StandardGSYVideoPlayer p : new ArrayList<>(players)) p.onVideoPause();
    }

    public static void releaseAllVideos() {
        for (StandardGSYVideoPlayer p : new ArrayList<>(players)) p.release();
    }
}

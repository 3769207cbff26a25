package com.jalvetec.qianmo.widget.video

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * The app's player view: a GSY player whose thumb is a cover image loaded from a URL.
 */
class EmptyVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : StandardGSYVideoPlayer(context, attrs) {

    /**
     * Installed as the player's thumb view, so it covers the player until playback starts.
     */
    private val thumb = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    init {
        // The thumb view is installed once here; setThumb only reloads its image.
        thumbImageView = thumb
    }

    /**
     * Loads the cover into the thumb; a null URL leaves the thumb empty.
     */
    fun setThumb(url: String?) {
        // Each call replaces the previous request on the same thumb.
        Glide.with(this).load(url).into(thumb)
    }

    /**
     * Starts playing the source given to setUp or setUpLazy.
     */
    fun performPlay() {
        startPlayLogic()
    }
}

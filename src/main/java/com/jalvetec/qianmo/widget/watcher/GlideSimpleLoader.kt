package com.jalvetec.qianmo.widget.watcher

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads each viewer page with Glide, showing errorRes when the image cannot be loaded.
 */
class GlideSimpleLoader : ImageWatcher.Loader {
    override fun load(imageView: ImageView, uri: Uri, errorRes: Int) {
        // A new load into the same page replaces any earlier request for that view.
        Glide.with(imageView).load(uri).error(errorRes).into(imageView)
    }
}

/*
 * Launches the Matisse media picker for PNG/JPEG images or for MP4 video. The chosen items come
 * back to the caller's onActivityResult under the given request code. Each function builds one
 * Matisse selection chain from an Activity or Fragment. Each chain attaches an anonymous Filter
 * that rejects items whose resolved path is not an existing file and loads thumbnails through
 * Glide. Only the Activity image variant calls capture(true), with the app's file provider
 * authority supplied for saving camera shots.
 */
package com.jalvetec.qianmo.utils

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item
import com.zhihu.matisse.internal.utils.PathUtils
import java.io.File

object MatisseUtils {
    /**
     * count sets both the selection limit and the countable flag. For example, count 1 gives
     * single selection without numbered badges, while count 9 turns on numbered checkmarks and
     * allows up to nine picks.
     */
    fun selectPicture(activity: Activity, requestCode: Int, count: Int = 1) {
        Matisse.from(activity)
            .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
            .addFilter(object : Filter() {
                // Limits this filter to the same PNG and JPEG types passed to choose, so every
                // listed image is checked.
                override fun constraintTypes(): MutableSet<MimeType> {
                    return mutableSetOf(MimeType.PNG, MimeType.JPEG)
                }

                // Returns null to accept an item. A null item, or one whose content URI resolves
                // to a path that is not an existing file, gets an IncapableCause, and the picker
                // shows its message ("image is empty") instead of selecting it.
                override fun filter(context: Context?, item: Item?): IncapableCause? {
                    if (item != null) {
                        val path = PathUtils.getPath(context, item.contentUri)
                        if (File(path).exists()) {
                            return null
                        }
                    }
                    return IncapableCause("图片为空")
                }

            })
            .showSingleMediaType(true)
            .showPreview(false)
            .capture(true)
            .captureStrategy(CaptureStrategy(true, "com.jalvetec.qianmo.fileProvider"))
            .countable(count > 1)
            .spanCount(3)
            .maxSelectable(count)
            .imageEngine(GlideEngine())
            .forResult(requestCode)
    }

    /**
     * Results return to the Fragment's onActivityResult. Preview and capture are left at the
     * picker's defaults, unlike the Activity variant.
     */
    fun selectPicture(fragment: Fragment, requestCode: Int, count: Int = 1) {
        Matisse.from(fragment)
            .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
            .addFilter(object : Filter() {
                override fun constraintTypes(): MutableSet<MimeType> {
                    return mutableSetOf(MimeType.PNG, MimeType.JPEG)
                }

                override fun filter(context: Context?, item: Item?): IncapableCause? {
                    if (item != null) {
                        val path = PathUtils.getPath(context, item.contentUri)
                        if (File(path).exists()) {
                            return null
                        }
                    }
                    return IncapableCause("图片为空")
                }

            })
            .showSingleMediaType(true)
            .countable(count > 1)
            .spanCount(3)
            .maxSelectable(count)
            .imageEngine(GlideEngine())
            .forResult(requestCode)
    }


    /**
     * Shows only MP4 items, with the same existence check and Glide thumbnails.
     */
    fun selectPictureVideo(activity: Activity, requestCode: Int, count: Int = 1) {
        Matisse.from(activity)
            .choose(MimeType.of(MimeType.MP4))
            .addFilter(object : Filter() {
                override fun constraintTypes(): MutableSet<MimeType> {
                    return mutableSetOf(MimeType.MP4)
                }

                // Same check as the image filters, but with the message "video is empty".
                override fun filter(context: Context?, item: Item?): IncapableCause? {
                    if (item != null) {
                        val path = PathUtils.getPath(context, item.contentUri)
                        if (File(path).exists()) {
                            return null
                        }
                    }
                    return IncapableCause("视频为空")
                }

            })
            .showSingleMediaType(true)
            .captureStrategy(CaptureStrategy(true, "com.jalvetec.qianmo.fileProvider"))
            .imageEngine(GlideEngine())
            .forResult(requestCode)
    }


}

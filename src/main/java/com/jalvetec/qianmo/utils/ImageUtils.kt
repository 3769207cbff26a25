/*
 * Wraps Glide requests that load a URL into an ImageView, bound to an Activity, Fragment or
 * Context so that the request follows that host's lifecycle. It also offers two blocking fetches
 * that return a cached File or a Bitmap. Each loader picks a decoding mode (drawable or GIF) and a
 * shape step (center crop, circle with border, or center crop followed by rounded corners), then
 * attaches placeholder and error resources. Those resources default to two shared fields that
 * setDefaultPlaceholder and setDefaultError replace. Kotlin evaluates default arguments on each
 * call, so the setters affect every later call that omits them.
 */
package com.jalvetec.qianmo.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.qianmo.utils.transform.CropCircleWithBorderTransformation
import com.jalvetec.qianmo.utils.transform.RoundedCornersTransformation

import java.io.File
import java.util.concurrent.ExecutionException

object ImageUtils {

    /**
     * Shared default placeholder resource, read afresh by every loader call that omits the
     * placeholder argument; it holds 0 until setDefaultPlaceholder runs.
     */
    private var placeholderResId = 0

    /**
     * Shared default error resource, read the same way as placeholderResId and replaced only
     * through setDefaultError.
     */
    private var errorResId = 0

    fun loadImage(
            activity: Activity,
            imageView: ImageView,
            imgUrl: String,
            placeholder: Int = placeholderResId,
            error: Int = errorResId
    ) {
        // Center crop scales the image to fill the view and trims the overflow; the placeholder
        // shows while loading and the error resource shows if the load fails.
        Glide.with(activity).asDrawable().centerCrop().load(imgUrl).placeholder(placeholder).error(error).into(imageView)
    }

    fun loadImage(
            fragment: Fragment,
            imageView: ImageView,
            imgUrl: String,
            placeholder: Int = placeholderResId,
            error: Int = errorResId
    ) {
        // With a Fragment, Glide pauses and clears this request with the fragment's lifecycle
        // rather than the activity's.
        Glide.with(fragment).asDrawable().centerCrop().load(imgUrl).placeholder(placeholder).error(error).into(imageView)
    }

    fun loadImage(
            context: Context,
            imageView: ImageView,
            imgUrl: String,
            placeholder: Int = placeholderResId,
            error: Int = errorResId
    ) {
        // With a Context, Glide resolves the lifecycle from it; an application context ties the
        // request to the whole app's lifetime.
        Glide.with(context).asDrawable().centerCrop().load(imgUrl).placeholder(placeholder).error(error).into(imageView)
    }

    /**
     * load gif
     */
    fun loadGif(
            activity: Activity,
            imageView: ImageView,
            imgUrl: String,
            placeholder: Int = placeholderResId,
            error: Int = errorResId
    ) {
        // asGif decodes only GIF data, so a URL that points to another format fails and shows the
        // error resource.
        Glide.with(activity).asGif().centerCrop().load(imgUrl).placeholder(placeholder).error(error).into(imageView)
    }

    fun loadGif(
            fragment: Fragment,
            imageView: ImageView,
            imgUrl: String,
            placeholder: Int = placeholderResId,
            error: Int = errorResId
    ) {
        Glide.with(fragment).asGif().centerCrop().load(imgUrl).placeholder(placeholder).error(error).into(imageView)
    }

    /**
     * 圆形 显示加边框
     */
    fun loadCircleImage(
            activity: Activity,
            imageView: ImageView,
            imgUrl: String,
            borderSize: Int = 0,
            borderColor: Int = 0,
            placeholder: Int = placeholderResId,
            error: Int = errorResId
    ) {
        // No center crop is applied here, so the circle and its border come only from this
        // transformation; borderSize and borderColor default to 0.
        Glide.with(activity).asDrawable().transform(CropCircleWithBorderTransformation(borderSize, borderColor))
                .load(imgUrl).placeholder(placeholder).error(error).into(imageView)
    }

    /**
     * 圆形 显示加边框
     */
    fun loadCircleImage(
            fragment: Fragment,
            imageView: ImageView,
            imgUrl: String,
            borderSize: Int = 0,
            borderColor: Int = 0,
            placeholder: Int = placeholderResId,
            error: Int = errorResId
    ) {
        Glide.with(fragment).asDrawable().transform(CropCircleWithBorderTransformation(borderSize, borderColor))
                .load(imgUrl).placeholder(placeholder).error(error).into(imageView)
    }

    /**
     * 圆形 显示加边框
     */
    fun loadCircleImage(
            context: Context,
            imageView: ImageView,
            imgUrl: String,
            borderSize: Int = 0,
            borderColor: Int = 0,
            placeholder: Int = placeholderResId,
            error: Int = errorResId
    ) {
        Glide.with(context).asDrawable().transform(CropCircleWithBorderTransformation(borderSize, borderColor))
                .load(imgUrl).placeholder(placeholder).error(error).into(imageView)
    }

    /**
     * 圆角 显示
     */
    fun loadRoundCornerImage(
            activity: Activity,
            imageView: ImageView,
            imgUrl: String,
            radius: Int = com.jalvetec.lib.utils.ScreenUtil.dip(BaseApplication.INSTANCE as Context, 5),
            placeholder: Int = placeholderResId,
            error: Int = errorResId
    ) {
        // MultiTransformation runs its steps in order: CenterCrop first fits the bitmap to the
        // view bounds, and the corners are then rounded on that result, so no later crop cuts the
        // rounded edges off. The default radius is recomputed on every call from ScreenUtil.dip
        // with the application instance and 5.
        Glide.with(activity).asDrawable().transform(MultiTransformation(CenterCrop(), RoundedCornersTransformation(radius, 0)))
                .load(imgUrl).placeholder(placeholder).error(error).into(imageView)
    }

    /**
     * 圆角 显示
     */
    fun loadRoundCornerImage(
            fragment: Fragment,
            imageView: ImageView,
            imgUrl: String,
            radius: Int = com.jalvetec.lib.utils.ScreenUtil.dip(BaseApplication.INSTANCE as Context, 5),
            placeholder: Int = placeholderResId,
            error: Int = errorResId
    ) {
        Glide.with(fragment).asDrawable().transform(MultiTransformation(CenterCrop(), RoundedCornersTransformation(radius, 0)))
                .load(imgUrl).placeholder(placeholder).error(error).into(imageView)
    }

    /**
     * 圆角 显示
     */
    fun loadRoundCornerImage(
            context: Context,
            imageView: ImageView,
            imgUrl: String,
            radius: Int = com.jalvetec.lib.utils.ScreenUtil.dip(BaseApplication.INSTANCE as Context, 5),
            placeholder: Int = placeholderResId,
            error: Int = errorResId
    ) {
        Glide.with(context).asDrawable().transform(MultiTransformation(CenterCrop(), RoundedCornersTransformation(radius, 0)))
                .load(imgUrl).placeholder(placeholder).error(error).into(imageView)
    }

    /**
     * 显示原图，不进行压缩
     */
    fun loadImageOrigin(
            context: Context,
            imageView: ImageView,
            imgUrl: String,
            placeholder: Int = placeholderResId,
            error: Int = errorResId
    ) {
        // Differs from loadImage only by leaving out centerCrop, so the ImageView's scale type
        // decides how Glide fits the image.
        Glide.with(context).asDrawable().load(imgUrl).placeholder(placeholder).error(error).into(imageView)
    }

    /**
     * get image from cache
     */
    fun getCacheImage(context: Context, imageUrl: String): File {
        // submit().get() blocks the calling thread until Glide has downloaded the file or found it
        // in its disk cache, so this must run off the main thread. Interruption and load failures
        // propagate to the caller even though nothing is declared here.
        return Glide.with(context).downloadOnly().load(imageUrl).submit().get()
    }


    /**
     * get image from cache
     */
    @Throws(InterruptedException::class, ExecutionException::class)
    fun getCacheBitmap(context: Context, imageUrl: String): Bitmap {
        // Uses the same blocking pattern as getCacheImage but decodes into a Bitmap; @Throws only
        // informs Java callers, because Kotlin does not check exceptions.
        return Glide.with(context).asBitmap().load(imageUrl).submit().get()
    }

    /**
     * Only affects later calls, because requests that have already started keep the value they
     * were given.
     */
    fun setDefaultPlaceholder(resId: Int) {
        placeholderResId = resId
    }

    fun setDefaultError(resId: Int) {
        errorResId = resId
    }
}

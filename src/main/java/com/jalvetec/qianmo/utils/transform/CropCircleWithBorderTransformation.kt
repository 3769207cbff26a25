/*
 * A Glide BitmapTransformation. TransformationUtils.circleCrop makes the circular bitmap, and the
 * ring is then stroked onto that same bitmap. equals, hashCode and the disk-cache key all depend
 * on borderSize and borderColor, so Glide's memory and disk caches treat each pair as a separate
 * transformation.
 */
package com.jalvetec.qianmo.utils.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/**
 * Crops the image to a circle and draws a ring of borderSize px in borderColor on its edge; a
 * borderSize of 0 gives a plain circle.
 */
class CropCircleWithBorderTransformation(private val borderSize: Int, private val borderColor: Int) :
    BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val bitmap = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        if (borderSize <= 0) {
            return bitmap
        }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = borderSize.toFloat()
            color = borderColor
        }
        val canvas = Canvas(bitmap)
        // A stroke is centred on its path, so the radius is cut by half the border width to keep
        // the whole ring inside the bitmap. For example, a 100×100 bitmap with borderSize 4 gives
        // radius 50, the circle is drawn at 48, and the ring covers 46 to 50.
        val radius = minOf(bitmap.width, bitmap.height) / 2f
        canvas.drawCircle(bitmap.width / 2f, bitmap.height / 2f, radius - borderSize / 2f, paint)
        // Detaches the canvas from the bitmap before the bitmap is returned to Glide.
        canvas.setBitmap(null)
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The ID string prefixes the numbers, so this key cannot match another transformation's
        // key built from the same values.
        messageDigest.update("$ID$borderSize$borderColor".toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        return other is CropCircleWithBorderTransformation &&
                other.borderSize == borderSize && other.borderColor == borderColor
    }

    override fun hashCode(): Int {
        return ID.hashCode() + borderSize * 100 + borderColor + 10
    }

    companion object {
        private const val ID = "com.jalvetec.qianmo.utils.transform.CropCircleWithBorderTransformation.1"
    }
}

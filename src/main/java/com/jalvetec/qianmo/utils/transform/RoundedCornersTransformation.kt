/*
 * Paints the source through a BitmapShader into a pooled ARGB_8888 bitmap of the source's own
 * size. Only a rounded rectangle is painted, so everything outside it stays transparent. outWidth
 * and outHeight are not used. radius, margin and cornerType feed equals, hashCode and the
 * disk-cache key, so Glide caches each combination separately.
 */
package com.jalvetec.qianmo.utils.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Rounds the corners of the image with radius px, inset by margin px on every side.
 */
class RoundedCornersTransformation(
    private val radius: Int,
    private val margin: Int,
    private val cornerType: CornerType = CornerType.ALL
) : BitmapTransformation() {

    /**
     * ALL is the only corner type, so the when in transform covers every case.
     */
    enum class CornerType {
        ALL
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        // Alpha is needed so the rounded corners and the margin stay transparent.
        bitmap.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val canvas = Canvas(bitmap)
        // The shader is not offset, so the margin crops the picture's edges instead of shrinking
        // it. For example, a 200×100 source with margin 10 gives the rect (10,10)-(190,90), and
        // that part of the picture stays where it was.
        val rect = RectF(margin.toFloat(), margin.toFloat(), (width - margin).toFloat(), (height - margin).toFloat())
        when (cornerType) {
            CornerType.ALL -> canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        }
        canvas.setBitmap(null)
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$radius$margin$cornerType".toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundedCornersTransformation &&
                other.radius == radius && other.margin == margin && other.cornerType == cornerType
    }

    override fun hashCode(): Int {
        // Each field is weighted differently to spread the hashes. Equal transformations always
        // hash alike, because equals compares the same three fields.
        return ID.hashCode() + radius * 10000 + margin * 1000 + cornerType.ordinal * 10
    }

    companion object {
        private const val ID = "com.jalvetec.qianmo.utils.transform.RoundedCornersTransformation.1"
    }
}

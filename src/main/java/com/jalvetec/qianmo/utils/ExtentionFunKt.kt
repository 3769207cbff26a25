/*
 * Extension helpers for views, image loading, WebViews, intents and the stored account. The image
 * loaders hand each view to Glide with a crop or shape transformation, and most of them fall back
 * to the app icon on error. The account helpers keep one UserInfo as JSON under the "userInfo"
 * key, and each save* call reads it, changes one field and writes it back. The image-click bridge
 * needs JavaScript enabled and re-injects its script after every page load, while the last plain
 * functions only forward to the extensions.
 */
package com.jalvetec.qianmo.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DividerItemDecoration
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.google.gson.Gson
import com.jalvetec.lib.entity.UserInfo
import com.jalvetec.lib.utils.SPUtil
import com.jalvetec.lib.utils.ScreenUtil
import com.jalvetec.lib.utils.manager.AccountManager
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.utils.transform.CropCircleWithBorderTransformation
import com.jalvetec.qianmo.utils.transform.RoundedCornersTransformation

/**
 * compoundDrawables is ordered left, top, right, bottom, so only the top slot is replaced. Bounds
 * are set to the intrinsic size because setCompoundDrawables does not size drawables itself. If
 * the drawable can't be resolved, the top slot is cleared.
 */
fun TextView.drawableTop(@DrawableRes resId: Int): TextView =
        apply { setCompoundDrawables(compoundDrawables[0], context.getDrawable(resId)?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }, compoundDrawables[2], compoundDrawables[3]) }

/**
 * Replaces slot 0 (left) and keeps the others. An id of 0 or below leaves the view untouched and
 * still returns it for chaining.
 */
fun TextView.drawableStart(@DrawableRes resId: Int): TextView =
        if (resId > 0)
            apply { setCompoundDrawables(context.getDrawable(resId)?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }, compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]) }
        else this

/**
 * Crops to fill the view and shows the app icon if loading fails.
 */
fun ImageView.loadCropImage(src: Any) {
    Glide.with(context)
            .asDrawable()
            .centerCrop()
            .load(src)
            .error(R.mipmap.ic_qianmo)
            .into(this)
}

/**
 * Scales to fit inside the view without cropping, with the same app-icon fallback on error.
 */
fun ImageView.loadCenterImage(src: Any) {
    Glide.with(context)
            .asDrawable()
            .fitCenter()
            .load(src)
            .error(R.mipmap.ic_qianmo)
            .into(this)
}

/**
 * Decodes only as an animated GIF, so other sources fail, and no error drawable is set.
 */
fun ImageView.loadGif(src: Any) {
    Glide.with(context)
            .asGif()
            .centerCrop()
            .load(src)
            .into(this)
}

/**
 * The border size and color are passed straight to the circle transformation, so by default it
 * gets size 0.
 */
fun ImageView.loadCircleImage(src: Any, @Px borderSize: Int = 0, @ColorInt borderColor: Int = ResourcesCompat.ID_NULL) {
    Glide.with(context)
            .asDrawable()
            .transform(CropCircleWithBorderTransformation(borderSize, borderColor))
            .load(src)
            .into(this)
}

/**
 * CenterCrop runs before the rounding, so the corners are cut on the already cropped bitmap. The
 * default radius is 5 dp converted to pixels through ScreenUtil.
 */
fun ImageView.loadRoundImage(src: Any,
                             radius: Int = ScreenUtil.dip(context, 5),
                             cornerType: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL) {
    Glide.with(context)
            .asDrawable()
            .transform(MultiTransformation(CenterCrop(), RoundedCornersTransformation(radius, 0, cornerType)))
            .load(src)
            .into(this)
}

/**
 * If the drawable can't be resolved, the decoration keeps its current divider. The decoration is
 * returned for chaining.
 */
fun DividerItemDecoration.setDivider(context: Context, resId: Int) = apply {
    ContextCompat.getDrawable(context, resId)?.run {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        setDrawable(this)
    }
}

/**
 * JavaScript must stay enabled for the script injected by addImageClickListener. Mixed content is
 * always allowed, so http resources load inside https pages.
 */
@SuppressLint("SetJavaScriptEnabled")
fun WebView.init() {
    overScrollMode = View.OVER_SCROLL_NEVER
    settings.javaScriptEnabled = true
    settings.loadWithOverviewMode = true
    settings.setSupportZoom(false)
    settings.domStorageEnabled = true
    settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
}

/**
 * Wraps the fragment in a full document whose CSS makes images full width and removes all margins
 * and padding. The base URL resolves relative links in the content.
 */
fun WebView.loadFullScreenHtml(content: String) {
    val html = "${"<!DOCTYPE html><html><head><meta charset=\"utf-8\"><style>img,#content{width:100%} img{display: block;}*{margin:0;padding: 0}</style></head><body>"}" +
            content +
            "</body></html>"
    loadDataWithBaseURL("http://api.app.example/", html, "text/html", "utf-8", null)
}

fun AccountManager.saveUserInfo(userInfo: UserInfo) =
        SPUtil.getInstance().putString("userInfo", Gson().toJson(userInfo))

/**
 * A missing or empty stored string yields null rather than a parse.
 */
fun AccountManager.getUserInfo(): UserInfo? {
    return if (!SPUtil.getInstance().getString("userInfo").isNullOrEmpty()) Gson().fromJson(SPUtil.getInstance().getString("userInfo"), UserInfo::class.java) else null
}

/**
 * If no user is stored, nothing is written. The same holds for saveIsBroker and saveIsReal.
 */
fun AccountManager.saveIsModel(is_model: Int) {
    val userInfo = getUserInfo()
    userInfo?.is_model = is_model
    userInfo?.run { AccountManager.saveUserInfo(this) }
}

fun AccountManager.saveIsBroker(is_broker: Int) {
    val userInfo = getUserInfo()
    userInfo?.is_broker = is_broker
    userInfo?.run { AccountManager.saveUserInfo(this) }
}

fun AccountManager.saveIsReal(is_real: Int) {
    val userInfo = getUserInfo()
    userInfo?.is_real = is_real
    userInfo?.run { AccountManager.saveUserInfo(this) }
}

/**
 * With both flags, an instance already in the task has the activities above it cleared and
 * receives the intent through onNewIntent instead of being recreated.
 */
fun Intent.singleTop(): Intent = this.apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP) }

@SuppressLint("JavascriptInterface")
fun WebView.addImageClickListener(onClick: (String) -> (Unit)) {
    // The name "imageClick" must match window.imageClick in the injected script. openImage is
    // called on a WebView background thread, not the UI thread.
    addJavascriptInterface(object : JavaScriptInterface {
        @JavascriptInterface
        override fun openImage(src: String) {
            onClick(src)
        }
    }, "imageClick")
    // Replaces any WebViewClient set earlier on this view.
    webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            //开启JavaScript支持
            settings.javaScriptEnabled = true
            super.onPageFinished(view, url)
            // Handlers attach only to img elements present when the page finishes loading. Images
            // added later get no handler.
            loadUrl("javascript:(function(){" + "var imgs=document.getElementsByTagName(\"img\");"
                    + "for(var i=0;i<imgs.length;i++){"
                    + "imgs[i].onclick=function(){" + "window.imageClick.openImage(this.src);" + "}" + "}" + "})()")
        }
    }
}

fun TextView.countdown(second: Long) {
    isEnabled = false
    // Runs for second × 1000 ms, ticking each second. The view stays disabled until onFinish.
    val timer = object : CountDownTimer(second * 1000, 1000) {
        override fun onFinish() {
            isEnabled = true
            text = SpannedString(SpannableStringBuilder().apply {
                val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this@countdown.context, R.color.bl_a8))
                val startIndex = length
                append("没有收到验证码?")
                // The span covers only the first phrase, from startIndex to the current length, so
                // the appended "重新发送" keeps the default color.
                setSpan(colorSpan, startIndex, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                append("重新发送")
            })
        }

        override fun onTick(padMillis: Long) {
            // Integer division truncates, so 59500 ms left shows 59.
            text = "${padMillis / 1000}秒后重新发送"
        }
    }
    timer.start()
    // If the view isn't attached, the timer is cancelled at once and onFinish does not run.
    if (!ViewCompat.isAttachedToWindow(this)) timer.cancel() else addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(view: View) {
            // Removing the listener first means a detach cancels the timer only once.
            removeOnAttachStateChangeListener(this)
            timer.cancel()
        }

        override fun onViewAttachedToWindow(view: View) {
        }
    })
}

// The same helpers called with the receiver as first argument, as several callers write them.
@JvmName("singleTopOf")
fun singleTop(intent: Intent): Intent = intent.singleTop()

@JvmName("loadCenterImageOf")
fun loadCenterImage(view: ImageView, src: Any) = view.loadCenterImage(src)

/**
 * Always uses the default border, with no size and color arguments.
 */
@JvmName("loadCircleImageOf")
fun loadCircleImage(view: ImageView, src: Any) = view.loadCircleImage(src)

/**
 * The corner type stays at its default, all corners.
 */
@JvmName("loadRoundImageOf")
fun loadRoundImage(view: ImageView, src: Any, radius: Int = ScreenUtil.dip(view.context, 5)) = view.loadRoundImage(src, radius)

@JvmName("getUserInfoOf")
fun getUserInfo(manager: AccountManager): UserInfo? = manager.getUserInfo()

@JvmName("saveUserInfoOf")
fun saveUserInfo(manager: AccountManager, userInfo: UserInfo) = manager.saveUserInfo(userInfo)

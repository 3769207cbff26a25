/*
 * Shares a ShareInfo page (url, title, description, image) to WeChat, QQ, QZone, Alipay or Weibo,
 * with each function building that SDK's own request from the same fields. Only the WeChat path
 * does background work: it builds the message and thumbnail on an RxJava IO thread, then sends it
 * from the subscriber. QQ and QZone fill a Bundle and post the SDK call to a Handler on the
 * calling thread, passing an empty listener. Alipay sends at once, and Weibo returns its handler
 * to the caller. The object holds no fields, and each call creates a fresh SDK client.
 */
package com.jalvetec.qianmo.utils

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import com.alipay.share.sdk.openapi.APAPIFactory
import com.alipay.share.sdk.openapi.APMediaMessage
import com.alipay.share.sdk.openapi.APWebPageObject
import com.alipay.share.sdk.openapi.SendMessageToZFB
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.share.WbShareHandler
import com.sina.weibo.sdk.utils.Utility
import com.tencent.connect.share.QQShare
import com.tencent.connect.share.QzoneShare
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.entity.home.ShareInfo
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import top.zibin.luban.Luban

object ShareUtils {

    /**
     * shareFriends picks the chat scene when true and the timeline scene when false. The install
     * check returns early with a toast, so no Observable is built when WeChat is missing.
     */
    fun shareUrlToWeChat(context: Context, shareInfo: ShareInfo, shareFriends: Boolean) {
        val msgApi = WXAPIFactory.createWXAPI(context, null)
        if (!msgApi.isWXAppInstalled) {
            ToastUtil.show(context.getString(R.string.wechat_not_install))
            return
        }
        Observable.create(
            ObservableOnSubscribe<WXMediaMessage> {
                val webPage = WXWebpageObject(shareInfo.url)
                val msg = WXMediaMessage(webPage)
                msg.title = shareInfo.title
                msg.description = shareInfo.description
                // With no image, the app icon resource becomes the thumbnail. Otherwise ImageUtils
                // fetches the image into a cache file, and the file is shrunk before it is
                // decoded.
                val thumbBmp = if (shareInfo.image.isNullOrEmpty()) {
                    BitmapFactory.decodeResource(context.resources, R.mipmap.ic_qianmo)
                } else {
                    val compressFile = ImageUtils.getCacheImage(context, shareInfo.image)
                    // Luban runs twice: the first pass compresses the cached image into cacheDir,
                    // and the second compresses that result again. Only the second file's path is
                    // decoded.
                    val finalFile = Luban.with(context).setTargetDir(context.cacheDir.path)
                        .setFocusAlpha(false).load(compressFile).get()
                    val wechatCompressFile = Luban.with(context).setTargetDir(context.cacheDir.path)
                        .setFocusAlpha(false).load(finalFile[0]).get()
                    val path = wechatCompressFile[0].path
                    val opt = BitmapFactory.Options()
                    // inSampleSize 2 halves each dimension, so an 800x600 file decodes to 400x300,
                    // a quarter of the pixels.
                    opt.inSampleSize = 2
                    val bitmap = BitmapFactory.decodeFile(path, opt)
                    // Only the first Luban output is deleted here; the second pass's file stays in
                    // cacheDir.
                    finalFile[0].delete()
                    bitmap
                }
                msg.setThumbImage(thumbBmp)
                // setThumbImage has to come before this line, because recycle frees the bitmap's
                // pixels.
                thumbBmp.recycle()
                it.onNext(msg)
                it.onComplete()
            }
        ).subscribeOn(Schedulers.io()).subscribe(
            {
                // With no observeOn, registration and sendReq run on the IO thread that built the
                // message. An error anywhere in the chain only prints a stack trace.
                msgApi.registerApp("YOUR_WECHAT_APP_ID")
                msgApi.sendReq(SendMessageToWX.Req().apply {
                    message = it
                    scene =
                        if (shareFriends) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
                })
            },
            {
                it.printStackTrace()
            }
        )
    }

    fun shareToQQ(activity: Activity, shareInfo: ShareInfo) {
        val mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity)
        if (!mTencent.isQQInstalled(activity)) {
            ToastUtil.show(activity.getString(R.string.qq_not_install))
        }
        val bundle = Bundle()
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, shareInfo.title)
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareInfo.description)
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareInfo.url)
        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareInfo.image)
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one. The share call runs on a later pass of that loop, not inline.
        Handler().post {
            mTencent.shareToQQ(activity, bundle, MyIUiListener())
        }
    }

    fun shareToQZone(activity: Activity, shareInfo: ShareInfo) {
        val mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity)
        if (!mTencent.isQQInstalled(activity)) {
            ToastUtil.show(activity.getString(R.string.qq_not_install))
        }
        val bundle = Bundle()
        // QZone reuses the QQShare keys for title, summary and URL. The type is the QZone
        // image-text type, and the image goes in as a one-item list of strings.
        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT)
        bundle.putString(QQShare.SHARE_TO_QQ_TITLE, shareInfo.title)
        bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareInfo.description)
        bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareInfo.url)
        val imageList = arrayListOf<String>()
        imageList.add(shareInfo.image.toString())
        bundle.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageList)
        Handler().post {
            mTencent.shareToQzone(activity, bundle, MyIUiListener())
        }
    }

    fun shareToAp(activity: Activity, shareInfo: ShareInfo) {
        val api = APAPIFactory.createZFBApi(activity, "YOUR_ALIPAY_APP_ID", false)
        if (!api.isZFBAppInstalled) {
            ToastUtil.show(activity.getString(R.string.alipay_not_install))
        }
        val webPageObject = APWebPageObject().apply {
            webpageUrl = shareInfo.url
        }
        val mediaMessage = APMediaMessage().apply {
            mediaObject = webPageObject
            title = shareInfo.title
            description = shareInfo.description
            thumbUrl = shareInfo.image
        }
        val request = SendMessageToZFB.Req().apply {
            message = mediaMessage
            // The transaction id is "WebShare" followed by the current time in milliseconds, so
            // two requests share a tag only if they are made in the same millisecond.
            transaction = "WebShare" + System.currentTimeMillis().toString()
        }
        api.sendReq(request)
    }

    /**
     * The thumbnail is always the app icon, not shareInfo.image, and the description also serves
     * as the default text. The handler is registered before the message is sent and is then
     * returned to the caller.
     */
    fun shareToWb(activity: Activity, shareInfo: ShareInfo): WbShareHandler {
        val wbShareHandler = WbShareHandler(activity)
        wbShareHandler.registerApp()
        val webpage = WebpageObject().apply {
            identify = Utility.generateGUID()
            title = shareInfo.title
            description = shareInfo.description
            val img = BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_qianmo)
            setThumbImage(img)
            actionUrl = shareInfo.url
            defaultText = shareInfo.description
        }
        val weiboMessage = WeiboMultiMessage().apply {
            mediaObject = webpage
        }
        wbShareHandler.shareMessage(weiboMessage, false)
        return wbShareHandler
    }

    /**
     * All three callbacks are empty, so QQ and QZone completions, cancellations and errors are
     * ignored.
     */
    class MyIUiListener : IUiListener {
        override fun onComplete(o: Any) {
        }

        override fun onCancel() {
        }

        override fun onError(uiError: UiError) {
        }
    }
}

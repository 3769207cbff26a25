/*
 * Hands incoming Alipay share intents to the share SDK and reports the result. The API is built in
 * onCreate and used again by onNewIntent, so onCreate must run first. The SDK then calls onResp,
 * which closes the activity and shows a toast for codes 0, -2 and -3.
 */
package com.jalvetec.qianmo.apshare

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.alipay.share.sdk.openapi.APAPIFactory
import com.alipay.share.sdk.openapi.BaseReq
import com.alipay.share.sdk.openapi.BaseResp
import com.alipay.share.sdk.openapi.IAPAPIEventHandler
import com.alipay.share.sdk.openapi.IAPApi
import com.jalvetec.lib.utils.ToastUtil

class ShareEntryActivity : Activity(), IAPAPIEventHandler {
    private lateinit var api: IAPApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // api is lateinit, so it must be assigned here before handleIntent or onNewIntent touch
        // it.
        api = APAPIFactory.createZFBApi(applicationContext, "YOUR_ALIPAY_APP_ID", false)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        TODO("Not yet implemented")
    }

    override fun onResp(resq: BaseResp?) {
        // finish runs before the toast, and any other error code, or a null response, closes
        // silently.
        finish()
        when (resq?.errCode) {
            0 -> {
                ToastUtil.show("分享成功")
            }
            -2 -> {
                ToastUtil.show("用户取消分享")
            }
            -3 -> {
                ToastUtil.show("分享失败")
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // An intent delivered to an existing instance needs the same dispatch as the one from
        // onCreate.
        api.handleIntent(intent, this)
    }
}

/*
 * Starts a WeChat login. If WeChat is installed, it registers the app and sends an auth request
 * with the user-info scope; otherwise it only shows a toast and sends nothing.
 */
package com.jalvetec.qianmo.utils

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.qianmo.R

object ThirdLoginUtils {


    fun wxLogin(context: Context) {
        val iwxapi = WXAPIFactory.createWXAPI(context, null)
        if (!iwxapi.isWXAppInstalled) {
            ToastUtil.show(context.getString(R.string.install_wx))
        } else {
            iwxapi.registerApp("YOUR_WECHAT_APP_ID")
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "auth"
            iwxapi.sendReq(req)
        }
    }
}

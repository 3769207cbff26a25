package com.jalvetec.qianmo.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.qianmo.utils.ThirdLoginEvent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信回调：WeChat opens this screen with the result of ThirdLoginUtils.wxLogin; the auth code goes
 * to the login screen as a ThirdLoginEvent. WXPayEntryActivity takes the pay answers the same way.
 */
open class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result is handed on and the screen finished at once; this activity sets no layout of
        // its own.
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this)
        finish()
    }

    /**
     * An instance that is already open gets the next WeChat result here and handles it the same
     * way as onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this)
        finish()
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // Only login answers are passed on. Any other response type is dropped.
        if (resp is SendAuth.Resp) {
            // A missing code becomes an empty string, so the event is always posted. The flag is
            // true only for ERR_OK.
            RxBus.post(ThirdLoginEvent(resp.errCode == BaseResp.ErrCode.ERR_OK, resp.code ?: ""))
        }
    }
}

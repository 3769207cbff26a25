package com.jalvetec.qianmo.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.qianmo.utils.PayResult
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付回调：WeChat opens this screen with the result of PayUtils.wxPay; the answer goes to the
 * paying screen as a PayResult, with the uiPosition that was sent as extData.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is PayResp) {
            RxBus.post(PayResult(resp.errCode == BaseResp.ErrCode.ERR_OK, resp.errStr ?: "", resp.extData?.toIntOrNull() ?: 0))
        }
    }
}

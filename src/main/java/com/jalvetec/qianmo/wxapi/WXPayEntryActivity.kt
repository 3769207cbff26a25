package com.jalvetec.qianmo.wxapi

import com.jalvetec.lib.bus.RxBus
import com.jalvetec.qianmo.utils.PayResult
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp

/**
 * 微信支付回调：WeChat opens this screen with the result of PayUtils.wxPay; the answer goes to the
 * paying screen as a PayResult, with the uiPosition that was sent as extData.
 */
class WXPayEntryActivity : WXEntryActivity() {

    override fun onResp(resp: BaseResp?) {
        if (resp is PayResp) {
            // Missing or non-numeric extData gives uiPosition 0. A missing errStr becomes an empty
            // string.
            RxBus.post(PayResult(resp.errCode == BaseResp.ErrCode.ERR_OK, resp.errStr ?: "", resp.extData?.toIntOrNull() ?: 0))
        }
    }
}

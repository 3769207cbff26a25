/*
 * Starts Alipay and WeChat payments from one object. aliPay runs the blocking Alipay call on the
 * IO scheduler. Back on the main thread, it maps the "resultStatus" entry of the returned map to
 * either onSuccess or onFailure, preferring the SDK's "memo" text over fixed AliPayResult
 * descriptions. The caller holds the returned Disposable. wxPay checks that WeChat is installed,
 * registers the app id and sends a PayReq built from a WXPayEntity; it returns nothing and reports
 * no result itself.
 */
package com.jalvetec.qianmo.utils

import android.app.Activity
import android.content.Context
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.jalvetec.lib.base.BaseApplication
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.qianmo.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object PayUtils {

    private const val WX_APP_ID = "YOUR_WX_APP_ID"

    fun aliPay(
        activity: Activity,
        orderInfo: String,
        onSuccess: () -> Unit,
        onFailure: (errorMsg: String) -> Unit
    ): Disposable {
        //创建一个可观察对象，注入被观察者的数据为订单信息 执行返回的信息保存在map
        return Observable.just(orderInfo).map {
            //支付宝支付API，orderInfo为订单信息
            val payTask = PayTask(activity)
            // payV2 blocks until the payment flow ends, which is why this map runs on
            // Schedulers.io(); its returned string map is what the subscriber inspects.
            payTask.payV2(it, true)
        }.subscribeOn(Schedulers.io())      //在子线程执行
            .observeOn(AndroidSchedulers.mainThread())  //在主线程执行
            .subscribe({ result ->
                when (result["resultStatus"]) {
                    //订单支付成功
                    AliPayResult.SUCCESS.code -> {
                        onSuccess.invoke()
                    }
                    //订单支付失败
                    AliPayResult.FAILURE.code -> result["memo"]?.let {
                        onFailure.invoke(it)
                    } ?: run {
                        // The fixed description is used only when the map has no "memo" entry;
                        // when memo is present its text is passed on instead, and the three
                        // failure branches below follow the same rule.
                        onFailure.invoke(AliPayResult.FAILURE.desc)
                    }
                    //重复请求
                    AliPayResult.DUPLICATED.code -> result["memo"]?.let {
                        onFailure.invoke(it)
                    } ?: run {
                        onFailure.invoke(AliPayResult.DUPLICATED.desc)
                    }
                    //用户中途取消
                    AliPayResult.CANCEL.code -> result["memo"]?.let {
                        onFailure.invoke(it)
                    } ?: run {
                        onFailure.invoke(AliPayResult.CANCEL.desc)
                    }
                    //网络连接出错
                    AliPayResult.NETWORK.code -> result["memo"]?.let {
                        onFailure.invoke(it)
                    } ?: run {
                        onFailure.invoke(AliPayResult.NETWORK.desc)
                    }
                    //支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态
                    else -> onFailure.invoke(AliPayResult.UNKNOWN.desc)
                }
            }, {
                it.printStackTrace()
                // Errors thrown by the Alipay call arrive here, so onFailure receives the
                // exception message, or an empty string when it has none.
                onFailure.invoke(it.message ?: "")
            })
    }

    /**
     * 微信支付
     */
    fun wxPay(context: Context, entity: WXPayEntity, uiPosition: Int = 0) {
        val api: IWXAPI = WXAPIFactory.createWXAPI(context, WX_APP_ID)
        if (!api.isWXAppInstalled) {
            // With WeChat missing, the method shows a toast and returns without sending anything.
            ToastUtil.show(BaseApplication.INSTANCE.getString(R.string.install_wx))
            return

        }
        // Registration happens before sendReq so the request goes out under the same app id set on
        // the PayReq.
        api.registerApp(WX_APP_ID)

        val req = PayReq()
        req.appId = WX_APP_ID
        req.partnerId = entity.partnerId
        req.prepayId = entity.prepayId
        req.packageValue = entity.packageValue
        req.nonceStr = entity.nonceStr
        req.sign = entity.sign
        req.timeStamp = entity.timestamp
        // The caller's position travels with the request as text, for example 2 becomes "2".
        req.extData = uiPosition.toString()

        api.sendReq(req)
    }
}

/*
 * Adds a gift button to the chat input panel. A click fetches the gift list and the wallet balance
 * and shows them in a popup, and a chosen gift is then sent to the peer's model_id through a
 * second request. Both requests run on the IO scheduler and deliver on the main thread. A response
 * whose code is not 2000 becomes an HttpResponseException, which is only printed.
 */
package com.jalvetec.qianmo.nim

import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.session.actions.BaseAction
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.jalvetec.lib.base.ToWalletEvent
import com.jalvetec.lib.bus.RxBus
import com.jalvetec.lib.http.BaseManager
import com.jalvetec.lib.http.HttpResponseException
import com.jalvetec.lib.popup.SendGiftBlurPopupWindow
import com.jalvetec.lib.utils.ToastUtil
import com.jalvetec.qianmo.R
import com.jalvetec.qianmo.api.ModelApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SendGiftAction : BaseAction(R.drawable.ic_nim_gift, R.string.input_panel_gift) {

    override fun onClick() {
        object : BaseManager<ModelApi>(ModelApi::class.java) {}.apiService.gifts()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.code == 2000) it.data else throw HttpResponseException(it.code ?: 0, it.msg)
            }
            .subscribe({
                // The popup callback looks up model_id in the peer account's NimUserInfo extension
                // map. A missing user info or a missing extension map gives null.
                SendGiftBlurPopupWindow(activity) { popupWindow, giftEntity ->
                    val extension =
                        ((NimUIKit.getUserInfoProvider()
                            .getUserInfo(account) as? NimUserInfo)?.extensionMap
                            ?: emptyMap())["model_id"]
                    if (giftEntity == null) {
                        ToastUtil.show("请选择礼物")
                    } else {
                        // The extension may arrive as a Number or as text. For example, 42L gives
                        // 42 and "42" gives 42, while "abc" gives null, so no request is made.
                        val modelId = (extension as? Number)?.toInt()
                            ?: extension?.toString()?.toIntOrNull()
                        if (modelId != null) {
                            // A gift with no id is sent with id 0.
                            sendGift(popupWindow, modelId, giftEntity.id ?: 0L)
                        }
                    }
                }.setData(it?.balance ?: "0", it?.list ?: arrayListOf()).setOnWalletClick {
                    RxBus.post(ToWalletEvent(false))
                }.showPopupWindow()
            }, {
                it.printStackTrace()
            })
    }

    fun sendGift(popupWindow: SendGiftBlurPopupWindow?, modelId: Int, giftId: Long) {
        object : BaseManager<ModelApi>(ModelApi::class.java) {}.apiService.sendGift(modelId.toLong(), giftId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map {
                if (it.code == 2000) it.data else throw HttpResponseException(it.code ?: 0, it.msg)
            }
            .subscribe({
                popupWindow?.dismiss()
                (activity as P2PMessageActivity).showGift(it)
            }, {
                it.printStackTrace()
            })
    }
}
